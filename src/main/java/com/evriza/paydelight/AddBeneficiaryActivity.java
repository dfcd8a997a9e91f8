/*
 * Collects a beneficiary's name, mobile, account, IFSC and bank name, checks that each is
 * non-empty, and posts them with the remitter's stored mobile and rid to the dmt_add_beneficiary
 * endpoint. The click handler fills the string fields, then add_beneficiary queues a Volley
 * request whose getParams reads them alongside values from SP. A non-cancelable progress dialog
 * covers the screen until the reply or error arrives. On SUCCESS, DMRProfile is started and this
 * screen finishes; otherwise the server's msg is shown and the form keeps its values for another
 * try.
 */
package com.evriza.paydelight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a beneficiary to the logged-in remitter, then reopens DMRProfile so the list is fetched
 * again.
 */
public class AddBeneficiaryActivity extends AppCompatActivity {

    Toolbar mToolbar;
    EditText ed_name, ed_mobile, ed_account, ed_ifsc, ed_bank;
    Button submit;

    String name, mobile, account, ifsc, bank;
    SP sp;

    CustomeProgressDialog customeProgressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.add_beneficiary );

        // Runs right after setContentView because it looks up the toolbar in that layout, and
        // getSupportActionBar is non-null only after setSupportActionBar.
        initViews();

        // Created before any request can be queued, because getParams reads the credentials and
        // remitter values from it.
        sp = new SP( AddBeneficiaryActivity.this );

        ed_name = findViewById( R.id.ed_name );
        ed_mobile = findViewById( R.id.ed_mobile );
        ed_account = findViewById( R.id.ed_account );
        ed_ifsc = findViewById( R.id.ed_ifsc );
        ed_bank = findViewById( R.id.ed_bank );
        submit = findViewById( R.id.submit );

        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = ed_name.getText().toString();
                mobile = ed_mobile.getText().toString();
                account = ed_account.getText().toString();
                ifsc = ed_ifsc.getText().toString();
                bank = ed_bank.getText().toString();

                // Checks run in form order and stop at the first empty field, so only one toast
                // shows at a time; whitespace-only input passes.
                if (name.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter name", AddBeneficiaryActivity.this );
                } else if (mobile.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter mobile number", AddBeneficiaryActivity.this );
                } else if (account.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter account number", AddBeneficiaryActivity.this );
                } else if (ifsc.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter IFSC", AddBeneficiaryActivity.this );
                } else if (bank.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter bank name", AddBeneficiaryActivity.this );
                } else {
                    add_beneficiary();
                }
            }
        } );
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initViews acts as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    public void initViews() {
        mToolbar = findViewById( R.id.toolbar );
        setSupportActionBar( mToolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    }

    public void add_beneficiary() {
        customeProgressDialog1 = new CustomeProgressDialog( AddBeneficiaryActivity.this, R.layout.custom_progess_dialog );
        ProgressBar progressBarDialog = customeProgressDialog1.findViewById( R.id.progressBarDialog );
        customeProgressDialog1.setCancelable( false );
        customeProgressDialog1.show();

        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest( Request.Method.POST, variables.base_url + "app/dmt_add_beneficiary"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Dismissed before parsing, so the dialog closes whatever the reply holds.
                    customeProgressDialog1.dismiss();

                    JSONObject jObj = new JSONObject( response );

                    Log.d( "add bene response", response );

                    String status = jObj.getString( "status" );

                    // msg is read only on failure, so a SUCCESS reply works without a msg key.
                    if (status.equalsIgnoreCase( "SUCCESS" )) {
                        Intent in = new Intent( AddBeneficiaryActivity.this, DMRProfile.class );
                        startActivity( in );
                        // This screen is finished after DMRProfile starts, so back from the
                        // profile does not return to the filled form.
                        finish();
                    } else {
                        // The server's message is shown as is, and the fields keep their values.
                        Tools.showToast( jObj.getString( "msg" ), AddBeneficiaryActivity.this );
                    }

                } catch (Exception e) {

                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e( "add bene Response", "==> " + e.getMessage() );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d( "TAG", "add bene Error: " + error.getMessage() );
                customeProgressDialog1.dismiss();
            }
        } ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put( "api_key", sp.getApi_key() );
                hashMapParams.put( "api_secret", sp.getApi_secret() );
                // mobile carries the logged-in remitter's phone from SP, while the beneficiary's
                // typed number goes as bmobile. If mobile or rid was never stored, SP yields an
                // empty string for it.
                hashMapParams.put( "mobile", sp.getphoneremit() );
                hashMapParams.put( "rid", sp.getrid() );
                hashMapParams.put( "name", name );
                hashMapParams.put( "account", account );
                hashMapParams.put( "ifsc", ifsc );
                hashMapParams.put( "bank", bank );
                hashMapParams.put( "bmobile", mobile );
                // Only the key names are logged, not their values.
                Log.e( "add bene hashMapParams", "==> " + hashMapParams.keySet().toString() );
                return hashMapParams;
            }
        };

        // Allows 50 s per attempt; retry rethrows, so a failure goes straight to the error
        // listener with no second attempt.
        stringRequest.setRetryPolicy( new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        } );
        Network.getInstance( AddBeneficiaryActivity.this ).addToRequestQueue( stringRequest );
    }
}
