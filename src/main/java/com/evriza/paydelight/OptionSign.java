/*
 * Entry screen for users who are not logged in; its login button opens LoginActivity.
 */
package com.evriza.paydelight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

public class OptionSign extends AppCompatActivity {
    CheckBox chk_privacy;
    Button btn_login, btn_accept;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_sign);

        chk_privacy = findViewById(R.id.chk_privacy);
        btn_login = findViewById(R.id.btn_login);
        btn_accept = findViewById(R.id.btn_accept);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so pressing back in LoginActivity returns here.
                Intent intent = new Intent(OptionSign.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}
