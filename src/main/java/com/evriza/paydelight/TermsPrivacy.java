package com.evriza.paydelight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evriza.paydelight.sharedprefrence.SP;

/**
 * Terms and privacy, shown on the first run. Accepting sets the splash flag, so MainActivity goes
 * straight to OptionSign afterwards.
 */
public class TermsPrivacy extends AppCompatActivity {
    Button btn_accept;
    SP sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_privacy);
        btn_accept = findViewById(R.id.btn_accept);
        sp = new SP(TermsPrivacy.this);

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp.setsplash("true");
                Intent intent = new Intent(TermsPrivacy.this, OptionSign.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
