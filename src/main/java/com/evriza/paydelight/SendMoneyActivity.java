/*
 * Screen for sending money to a beneficiary chosen earlier, confirmed by a one-time password. The
 * name, account and beneficiary id come from intent extras, and the transfer mode is the text of
 * the spinner's current item. Submit requires an amount and then calls fund_transfer, which posts
 * the credentials, the remitter mobile and rid from SP, and the beneficiary, mode and amount. A
 * SUCCESS reply opens the OTP dialog, whose submit calls fund_transfer_otp. That method posts the
 * OTP and closes the dialog held in m_dialog.
 */
package com.evriza.paydelight;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.model.Beneficiary;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendMoneyActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tv_submit;
    EditText ed_amount, ed_acc, ed_name;
    /**
     * customeProgressDialog is replaced at the start of each request, and the callbacks dismiss
     * whichever instance the field holds when they run.
     */
    CustomeProgressDialog customeProgressDialog, customeProgressDialog1;
    SP sp;

    ArrayList<Beneficiary> beneficiaries = new ArrayList<>();

    Spinner sp_trans;
    ArrayAdapter<String> spinnerArrayAdapter;

    /**
     * These start as "" so getParams has a string for mode and amount even before a selection or
     * click. ben_id is overwritten in onCreate by the "benn" extra, which is null if the extra is
     * absent.
     */
    String mode = "", ben_id = "", amount = "";
    Dialog m_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.send_money );

        sp_trans = findViewById( R.id.sp_trans );
        tv_submit = findViewById( R.id.tv_submit );
        ed_amount = findViewById( R.id.ed_amount );
        ed_acc = findViewById( R.id.ed_acc );
        ed_name = findViewById( R.id.ed_name );

        // The spinner lists the strings of the mode_money array resource, and the chosen string is
        // later sent as mode.
        spinnerArrayAdapter = new ArrayAdapter<String>(
                SendMoneyActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray( R.array.mode_money ) );
        spinnerArrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        sp_trans.setAdapter( spinnerArrayAdapter );

        sp = new SP( SendMoneyActivity.this );

        initViews();

        // The extras "name" and "acc" are only displayed. The beneficiary is identified to the
        // server solely by the "benn" id.
        ed_name.setText( getIntent().getStringExtra( "name" ) );
        ed_acc.setText( getIntent().getStringExtra( "acc" ) );
        ben_id = getIntent().getStringExtra( "benn" );

        tv_submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored in the field because fund_transfer's getParams and showCustomDialog's
                // text both read it later.
                amount = ed_amount.getText().toString();

                // Only emptiness is checked. Any non-empty text, including spaces, is sent as
                // typed.
                if (amount.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter amount", SendMoneyActivity.this );
                } else {
                    fund_transfer();
                }
            }
        } );

        // A Spinner reports its initial selection through this listener as well, so mode takes the
        // first array entry without the user touching the spinner.
        sp_trans.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mode = sp_trans.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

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
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    }

    /**
     * Requests the transfer from app/dmt_fund_transfer. Only a SUCCESS reply moves on to the OTP
     * step.
     */
    public void fund_transfer() {

        beneficiaries = new ArrayList<Beneficiary>();

        customeProgressDialog = new CustomeProgressDialog( SendMoneyActivity.this, R.layout.custom_progess_dialog );
        ProgressBar progressBarDialog = customeProgressDialog.findViewById( R.id.progressBarDialog );
        // Not cancelable, so the spinner blocks the screen until a callback dismisses it.
        customeProgressDialog.setCancelable( false );
        customeProgressDialog.show();

        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest( Request.Method.POST, variables.base_url + "app/dmt_fund_transfer"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Dismissed before parsing, and again in the catch block, so the spinner
                    // closes even when the reply is not valid JSON or lacks status or msg.
                    customeProgressDialog.dismiss();

                    JSONObject jObj = new JSONObject( response );

                    Log.d( "bene list response", response );

                    String status = jObj.getString( "status" );
                    String msg = jObj.getString( "msg" );

                    Tools.showToast( msg, SendMoneyActivity.this );

                    // Compared case-insensitively. Any status other than SUCCESS only shows msg
                    // and leaves the user on the form to try again.
                    if (status.equalsIgnoreCase( "SUCCESS" )) {
                        showCustomDialog();
                    }

                } catch (Exception e) {

                    customeProgressDialog.dismiss();
                    e.printStackTrace();
                    Log.e( "exception bene list", "==> " + e.getMessage() );
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors and time-outs are only logged, so the user sees no toast and can
                // tap submit again.
                VolleyLog.d( "TAG", "bene list Error: " + error.getMessage() );
                customeProgressDialog.dismiss();
            }
        } ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put( "api_key", sp.getApi_key() );
                hashMapParams.put( "api_secret", sp.getApi_secret() );
                // The remitter mobile and rid are read from SP, so they must have been saved
                // before this screen is used.
                hashMapParams.put( "mobile", sp.getphoneremit() );
                hashMapParams.put( "rid", sp.getrid() );
                hashMapParams.put( "beni", ben_id );
                // mode is the spinner's item text exactly as written in the mode_money array.
                hashMapParams.put( "mode", mode );
                hashMapParams.put( "amount", amount );
                // only the parameter names are logged, never the credentials
                Log.e( "fund transfer", "==> " + hashMapParams.keySet().toString() );
                return hashMapParams;
            }
        };

        // Each attempt may wait up to 50000 ms. retry always rethrows, so a failed attempt is
        // reported at once instead of being repeated.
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
        Network.getInstance( SendMoneyActivity.this ).addToRequestQueue( stringRequest );

    }

    /**
     * Creates a new dialog on each SUCCESS and stores it in m_dialog, where fund_transfer_otp's
     * response handler finds it to dismiss.
     */
    public void showCustomDialog() {
        m_dialog = new Dialog( SendMoneyActivity.this, R.style.Dialog_No_Border );
        m_dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        LayoutInflater confinflater = LayoutInflater.from( SendMoneyActivity.this );

        View dialogView = confinflater.inflate( R.layout.dialog_otp_delete, null );
        TextView tv_submit;

        tv_submit = dialogView.findViewById( R.id.tv_submit );
        TextView tv_fund = dialogView.findViewById( R.id.tv_fund );
        final EditText ed_otp = dialogView.findViewById( R.id.ed_otp );

        // With amount "1000", this reads "Enter OTP for Instant Transfer of Amount Rs. 1000
        // Please do not share your OTP with anyone".
        tv_fund.setText( "Enter OTP for Instant Transfer of Amount Rs. " + amount + "  " +
                "Please do not share your OTP with anyone" );

        tv_submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String otp = ed_otp.getText().toString();

                // An empty OTP shows a toast and keeps the dialog open without a request.
                if (otp.equalsIgnoreCase( "" )) {
                    Tools.showToast( "Please enter otp", SendMoneyActivity.this );
                } else {
                    fund_transfer_otp( otp );
                }
            }
        } );

        m_dialog.setContentView( dialogView );
        m_dialog.show();

    }


    /**
     * Confirms the pending transfer by posting the OTP to app/dmt_fund_transfer_verify together
     * with the credentials and remitter mobile.
     */
    public void fund_transfer_otp(String otp) {

        customeProgressDialog = new CustomeProgressDialog( SendMoneyActivity.this, R.layout.custom_progess_dialog );
        ProgressBar progressBarDialog = customeProgressDialog.findViewById( R.id.progressBarDialog );
        customeProgressDialog.setCancelable( false );
        customeProgressDialog.show();

        // Copied into a final local so the anonymous request subclass below can read it in
        // getParams.
        final String otp1 = otp;

        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest( Request.Method.POST, variables.base_url + "app/dmt_fund_transfer_verify"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    customeProgressDialog.dismiss();

                    JSONObject jObj = new JSONObject( response );

                    Log.d( "bene list response", response );

                    String status = jObj.getString( "status" );
                    String msg = jObj.getString( "msg" );

                    // The server's msg is shown whatever the status, so the user learns the
                    // outcome from this toast.
                    Tools.showToast( msg, SendMoneyActivity.this );

                    if (status.equalsIgnoreCase( "SUCCESS" )) {

                    }

                    // Reached only after status and msg parse, so the dialog closes on any
                    // well-formed reply. A malformed reply skips this line and leaves the dialog
                    // open for another OTP.
                    m_dialog.dismiss();

                } catch (Exception e) {

                    customeProgressDialog.dismiss();
                    e.printStackTrace();
                    Log.e( "bene list Response", "==> " + e.getMessage() );
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d( "TAG", "bene list Error: " + error.getMessage() );
                customeProgressDialog.dismiss();
            }
        } ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put( "api_key", sp.getApi_key() );
                hashMapParams.put( "api_secret", sp.getApi_secret() );
                hashMapParams.put( "mobile", sp.getphoneremit() );
                // The verify request carries no beneficiary, mode or amount, only the credentials,
                // mobile and OTP.
                hashMapParams.put( "otp", otp1 );
                // only the parameter names are logged, never the credentials or the OTP
                Log.e( "fund transfer", "==> " + hashMapParams.keySet().toString() );
                return hashMapParams;
            }
        };

        // Same policy as fund_transfer: a single attempt of up to 50000 ms, with no retry because
        // retry rethrows the error.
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
        Network.getInstance( SendMoneyActivity.this ).addToRequestQueue( stringRequest );

    }

}
