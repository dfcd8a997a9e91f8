/*
 * Screen for paying out money to the user's stored bank account, with the transfer confirmed by a
 * one-time password. On creation, check_session fetches the saved payee name, account number and
 * IFSC from the server and fills the three fields. Submit requires an amount and then calls
 * payout, which posts the stored credentials and the amount. When that reply has status SUCCESS,
 * showCustomDialog opens an OTP dialog whose submit calls payout_otp. The fields amount,
 * customeProgressDialog1 and m_dialog are shared between these steps, so payout_otp relies on
 * showCustomDialog having run first.
 */
package com.evriza.paydelight;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class PayoutActivity extends AppCompatActivity {

    Toolbar mToolbar;
    EditText ed_amount, ed_name, ed_ifsc, ed_acc_no;
    Button submit;

    /**
     * Filled from the input fields on each submit click. Of these, only amount is read later, by
     * payout's getParams and by the OTP dialog text, so it must be set before payout runs.
     */
    String ifsc, name, amount, acc_no;
    SP sp;

    /**
     * Each request method replaces this with a fresh dialog, and the callbacks dismiss whatever
     * instance the field holds when they run.
     */
    CustomeProgressDialog customeProgressDialog1;
    /**
     * Assigned only in showCustomDialog and dismissed in payout_otp's response handler, so OTP
     * verification assumes the dialog has already been shown.
     */
    Dialog m_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.payout );

        initViews();

        // Created before check_session because that request's getParams reads the API key and
        // secret from it.
        sp = new SP( PayoutActivity.this );

        ed_name = findViewById( R.id.ed_name );
        ed_acc_no = findViewById( R.id.ed_acc_no );
        ed_ifsc = findViewById( R.id.ed_ifsc );
        ed_amount = findViewById( R.id.ed_amount );
        submit = findViewById( R.id.submit );

        // Runs after the EditTexts are bound because its response writes into them. The request is
        // asynchronous, so anything typed before the reply arrives is overwritten.
        check_session();

        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ifsc = ed_ifsc.getText().toString();
                name = ed_name.getText().toString();
                acc_no = ed_acc_no.getText().toString();
                amount = ed_amount.getText().toString();

                // Only the amount is checked, and only for being empty. A value of " " passes and
                // is sent as typed.
                if (amount.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter amount", PayoutActivity.this );
                } else {
                    payout();
                }
            }
        } );
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, which is handled like the back button.
        switch (item.getItemId()) {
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
        // setSupportActionBar was just called, so getSupportActionBar returns the toolbar-backed
        // action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    }

    /**
     * Loads the user's saved payout account from app/payout_account and copies name, accno and
     * ifsc from the JSON reply into the form.
     */
    public void check_session() {
        customeProgressDialog1 = new CustomeProgressDialog( PayoutActivity.this, R.layout.custom_progess_dialog );
        ProgressBar progressBarDialog = customeProgressDialog1.findViewById( R.id.progressBarDialog );
        // Not cancelable, so the spinner stays up until the response or error callback dismisses
        // it.
        customeProgressDialog1.setCancelable( false );
        customeProgressDialog1.show();

        Variables variables = new Variables();
        // POST to base_url plus the endpoint path. Volley sends the map from getParams as a
        // form-encoded body.
        StringRequest stringRequest = new StringRequest( Request.Method.POST, variables.base_url + "app/payout_account"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Dismissed before parsing, and again in the catch block, so the spinner
                    // closes whether or not the reply is valid JSON.
                    customeProgressDialog1.dismiss();

                    JSONObject jObj = new JSONObject( response );

                    Log.d( "payout response", response );

                    // getString throws if any of the three keys is missing, which jumps to the
                    // catch block before any field is changed.
                    String name = jObj.getString( "name" );
                    String ifsc = jObj.getString( "ifsc" );
                    String accno = jObj.getString( "accno" );

                    ed_name.setText( name );
                    ed_acc_no.setText( accno );
                    ed_ifsc.setText( ifsc );

                } catch (Exception e) {

                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e( "payout Response", "==> " + e.getMessage() );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures and time-outs are only logged, so the form keeps whatever it
                // held and the user sees no message.
                VolleyLog.d( "TAG", "payout Error: " + error.getMessage() );
                customeProgressDialog1.dismiss();
            }
        } ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put( "api_key", sp.getApi_key() );
                hashMapParams.put( "api_secret", sp.getApi_secret() );
                // only the parameter names are logged, never the credentials
                Log.e( "hashMapParams", "==> " + hashMapParams.keySet().toString() );
                return hashMapParams;
            }
        };

        // Each attempt may wait up to 50000 ms (50 seconds). retry always rethrows, so the first
        // failure goes straight to the error listener without another attempt.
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
        // Queued on the shared Network instance. Volley delivers the callbacks on the main thread,
        // which is why they can touch views directly.
        Network.getInstance( PayoutActivity.this ).addToRequestQueue( stringRequest );
    }

    /**
     * Starts a payout for the entered amount via app/payout_send_money. A SUCCESS reply is the
     * step that opens the OTP dialog.
     */
    public void payout() {
        customeProgressDialog1 = new CustomeProgressDialog( PayoutActivity.this, R.layout.custom_progess_dialog );
        ProgressBar progressBarDialog = customeProgressDialog1.findViewById( R.id.progressBarDialog );
        customeProgressDialog1.setCancelable( false );
        customeProgressDialog1.show();

        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest( Request.Method.POST, variables.base_url + "app/payout_send_money"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    customeProgressDialog1.dismiss();

                    JSONObject jObj = new JSONObject( response );

                    Log.d( "payout response", response );

                    // Compared case-insensitively, so "SUCCESS", "Success" and "success" all open
                    // the OTP dialog. Any other status only shows msg.
                    String status = jObj.getString( "status" );
                    String msg = jObj.getString( "msg" );

                    // Shown before the status check, so the server's message appears for both
                    // success and failure.
                    Tools.showToast( msg, PayoutActivity.this );

                    if (status.equalsIgnoreCase( "SUCCESS" )) {
                        showCustomDialog();
                    }

                } catch (Exception e) {

                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e( "payout Response", "==> " + e.getMessage() );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d( "TAG", "payout Error: " + error.getMessage() );
                customeProgressDialog1.dismiss();
            }
        } ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put( "api_key", sp.getApi_key() );
                hashMapParams.put( "api_secret", sp.getApi_secret() );
                // Sent as the raw typed string with no numeric parsing; for example, "250" is
                // posted as "250".
                hashMapParams.put( "amount", amount );
                // only the parameter names are logged, never the credentials
                Log.e( "payout hashMapParams", "==> " + hashMapParams.keySet().toString() );
                return hashMapParams;
            }
        };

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
        Network.getInstance( PayoutActivity.this ).addToRequestQueue( stringRequest );
    }

    /**
     * Verifies the payout with the OTP typed in the dialog, by posting it to
     * app/payout_send_money_verify.
     */
    public void payout_otp(String otp) {
        customeProgressDialog1 = new CustomeProgressDialog( PayoutActivity.this, R.layout.custom_progess_dialog );
        ProgressBar progressBarDialog = customeProgressDialog1.findViewById( R.id.progressBarDialog );
        customeProgressDialog1.setCancelable( false );
        customeProgressDialog1.show();

        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest( Request.Method.POST, variables.base_url + "app/payout_send_money_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    customeProgressDialog1.dismiss();

                    JSONObject jObj = new JSONObject( response );

                    Log.d( "payout response", response );

                    String status = jObj.getString( "status" );
                    String msg = jObj.getString( "msg" );

                    Tools.showToast( msg, PayoutActivity.this );

                    // Closed on every reply that parses, whatever the status, so a rejected OTP
                    // also closes the dialog and the user must submit the amount again to get a
                    // new one. If parsing throws, this line is skipped and the dialog stays open
                    // for another try.
                    m_dialog.dismiss();

                    if (status.equalsIgnoreCase( "SUCCESS" )) {

                    }

                } catch (Exception e) {

                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e( "payout otp Response", "==> " + e.getMessage() );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d( "TAG", "payout otp Error: " + error.getMessage() );
                customeProgressDialog1.dismiss();
            }
        } ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put( "api_key", sp.getApi_key() );
                hashMapParams.put( "api_secret", sp.getApi_secret() );
                // otp is the value read from the dialog's EditText when its submit was tapped.
                hashMapParams.put( "otp", otp );
                // only the parameter names are logged, never the credentials or the OTP
                Log.e( "payout otp", "==> " + hashMapParams.keySet().toString() );
                return hashMapParams;
            }
        };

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
        Network.getInstance( PayoutActivity.this ).addToRequestQueue( stringRequest );
    }

    /**
     * Builds a new OTP dialog on each call and stores it in m_dialog, replacing any earlier
     * reference.
     */
    public void showCustomDialog() {
        m_dialog = new Dialog( PayoutActivity.this, R.style.Dialog_No_Border );
        m_dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        LayoutInflater confinflater = LayoutInflater.from( PayoutActivity.this );

        // Inflated with a null parent because the view is handed to the dialog through
        // setContentView below.
        View dialogView = confinflater.inflate( R.layout.dialog_otp_delete, null );
        TextView tv_submit;

        tv_submit = dialogView.findViewById( R.id.tv_submit );
        TextView tv_fund = dialogView.findViewById( R.id.tv_fund );
        final EditText ed_otp = dialogView.findViewById( R.id.ed_otp );

        // With amount "500", this reads "Enter OTP for PAYOUT of Amount Rs. 500  Please do not
        // share your OTP with anyone".
        tv_fund.setText( "Enter OTP for PAYOUT of Amount Rs. " + amount + "  " +
                "Please do not share your OTP with anyone" );

        tv_submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String otp = ed_otp.getText().toString();

                // An empty OTP shows a toast and leaves the dialog open without any request.
                if (otp.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter otp", PayoutActivity.this );
                } else {
                    payout_otp( otp );
                }
            }
        } );

        m_dialog.setContentView( dialogView );
        m_dialog.show();

    }
}
