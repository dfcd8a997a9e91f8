/*
 * Collects a DTH subscriber id or mobile number and an amount for an operator picked on the
 * previous screen, then posts them with the stored API key pair to the recharge endpoint and shows
 * the reply in a GIF dialog. The operator id and name arrive as intent extras in onCreate. When SP
 * holds a non-empty amount, onResume copies it into the amount field; editing the number or going
 * back resets it. do_dth_recharge reads the fields when the request is sent and hands the reply's
 * status and msg to showCustomDialog, whose button returns to the dashboard only on SUCCESS.
 * check_session posts the same key pair to the session endpoint and sends the user to
 * LoginActivity on any status but SUCCESS.
 */
package com.evriza.paydelight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.evriza.paydelight.model.Operator;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class DTHRechargeActivity extends AppCompatActivity
{

    /**
     * ed_mobile is sent as the mobile parameter and ed_amount as the amount parameter.
     */
    EditText ed_mobile,ed_amount;
    SP sp;
    TextView sp_operator,tv_submit;
    /**
     * id_operator is filled from the launching intent and sent as the operator parameter.
     */
    String  id_operator,mobile;
    ArrayList<Operator> operators  = new ArrayList<>();
    /**
     * Each network call has its own dialog, so the recharge reply and the session reply each
     * dismiss their own instance. Every call replaces the instance.
     */
    CustomeProgressDialog customeProgressDialog,customeProgressDialog1;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_recharge);
        ed_mobile = findViewById(R.id.ed_mobile);
        ed_amount = findViewById(R.id.ed_amount);

        // Supplies the API key pair for both requests and the amount carried between screens.
        sp = new SP(DTHRechargeActivity.this);

        sp_operator = findViewById(R.id.sp_operator);

        tv_submit = findViewById(R.id.tv_submit);

        // Must run after setContentView, because it looks up the toolbar in that layout.
        initViews();

        // The name is only displayed. The id is what getParams later sends as operator.
        id_operator = getIntent().getStringExtra("id_operator");
        sp_operator.setText(getIntent().getStringExtra("name"));


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, in field order. With both fields empty, only the
                // subscriber message shows, and no format or length check is made before sending.
                if(ed_mobile.getText().toString().equalsIgnoreCase("")){
                    Tools.showToast("Please enter Subscriber Id Or Mobile Number", DTHRechargeActivity.this);
                }else if(ed_amount.getText().toString().equalsIgnoreCase("")){
                    Tools.showToast("Please enter amount",DTHRechargeActivity.this);
                }else{
                    do_dth_recharge();
                }
            }
        });

        // Any edit to the number clears both the stored amount and the amount field, whatever the
        // new length. An amount filled in by onResume is therefore dropped once the number
        // changes.
        ed_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 10){
                    sp.setAmount("");
                    ed_amount.setText("");
                }else{
                    sp.setAmount("");
                    ed_amount.setText("");
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen. An empty stored amount leaves
        // whatever the user typed untouched.
        if(!(sp.getAmount().equalsIgnoreCase(""))){
            ed_amount.setText(sp.getAmount());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the carried amount, so a later instance of this screen does not restore it in
        // onResume.
        sp.setAmount("");
    }


    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        // The home arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // Routing home through onBackPressed also clears the stored amount.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void do_dth_recharge(){

        // A non-cancelable dialog blocks further taps, including repeat submits, until the
        // response or error listener dismisses it.
        customeProgressDialog = new CustomeProgressDialog(this, R.layout.custom_progess_dialog);
        ProgressBar progressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        // base_url comes from Variables, and the endpoint path is appended to it.
        Variables variables = new Variables();
        // The response must be JSON with string fields "status" and "msg". If either is missing,
        // getString throws. The catch below then dismisses the dialog and tells the user to check
        // the report.
        StringRequest volleyStringPost = new StringRequest(Request.Method.POST, variables.base_url+"app/do_dth_recharge", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    Log.d("response", response);
                    String status = obj.getString("status");
                    String msg = obj.getString("msg");
                    // Statuses are compared without regard to case. SUCCESS, FAILED and PENDING
                    // each go straight to the dialog. Any other status also shows msg as a toast
                    // before the same dialog.
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        showCustomDialog(status,msg);
                    }
                    else if(status.equalsIgnoreCase("FAILED")) {
                        showCustomDialog(status,msg);
                    }else if(status.equalsIgnoreCase("PENDING")) {
                        showCustomDialog(status,msg);
                    }
                    else {
                        Tools.showToast(msg,DTHRechargeActivity.this);
                        showCustomDialog(status,msg);
                    }
                } catch (Exception e) {
                    customeProgressDialog.dismiss();
                    Tools.showToast("Could not read the recharge reply, please check the report", DTHRechargeActivity.this);
                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Network failures and timeouts only close the progress dialog and log the error.
                // The form stays filled for another try.
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap();
                hashMapParams.put("mobile",ed_mobile.getText().toString());
                hashMapParams.put("operator",id_operator);
                hashMapParams.put("amount",ed_amount.getText().toString());
                hashMapParams.put("api_key",sp.getApi_key());
                hashMapParams.put("api_secret",sp.getApi_secret());
                return hashMapParams;
            }
        };
        // The timeout is 50000 ms. retry rethrows the error at once, so a timed-out request is not
        // resent and goes straight to the error listener.
        volleyStringPost.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }
        });
        // The request joins the queue held by the Network singleton.
        Network.getInstance(DTHRechargeActivity.this).addToRequestQueue(volleyStringPost);

    }

    /**
     * A SUCCESS reply is only checked for a wallet object holding normal and aeps strings. Any
     * other status clears the login flag and both credentials, then replaces this screen with
     * LoginActivity.
     */
    public void check_session(){

        customeProgressDialog1 = new CustomeProgressDialog(this, R.layout.custom_progess_dialog);
        ProgressBar progressBar = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();
        Variables variables = new Variables();
        StringRequest volleyStringPost = new StringRequest(Request.Method.POST, variables.base_url+"app/checksession", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog1.dismiss();
                    JSONObject obj = new JSONObject(response);
                    Log.d("response", response);
                    String status = obj.getString("status");
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        JSONObject jsonObject = obj.getJSONObject("wallet");
                        String normal = jsonObject.getString("normal");
                        String aeps = jsonObject.getString("aeps");
                    }
                    else {
                        Intent i = new Intent(DTHRechargeActivity.this,LoginActivity.class);
                        sp.setLogedin("false");
                        sp.setapi_secret("");
                        sp.setApi_key("");
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks status or the wallet fields, only
                    // dismisses the dialog and leaves the stored login as it was.
                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // A network error keeps the session data and just closes the dialog.
                customeProgressDialog1.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap();
                hashMapParams.put("api_key",sp.getApi_key());
                hashMapParams.put("api_secret",sp.getApi_secret());
                return hashMapParams;
            }
        };
        volleyStringPost.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }
        });
        Network.getInstance(DTHRechargeActivity.this).addToRequestQueue(volleyStringPost);
    }
    /**
     * The status is shown verbatim as the title and msg as the message. Only SUCCESS gets the
     * success GIF; every other status gets the pending one.
     */
    public void showCustomDialog(final String status, String msg) {
        // The border-free style plus no title make the inflated layout the whole dialog.
        final Dialog m_dialog = new Dialog(DTHRechargeActivity.this,R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(DTHRechargeActivity.this).inflate(R.layout.custom_dialog_gif, null);
        Button btnPositive = view.findViewById(R.id.positiveBtn);
        MaterialTextView title =  view.findViewById(R.id.title);
        MaterialTextView message = view.findViewById(R.id.message);
        GifImageView gifImageView = view.findViewById(R.id.icon);

        title.setText(status);
        message.setText(msg);
        if (status.equalsIgnoreCase("SUCCESS")) {
            gifImageView.setImageResource(R.drawable.success);
        }else if(status.equalsIgnoreCase("FAILED")) {
            gifImageView.setImageResource(R.drawable.pending);
        }
        else if(status.equalsIgnoreCase("PENDING")) {
            gifImageView.setImageResource(R.drawable.pending);
        }
        else {
            gifImageView.setImageResource(R.drawable.pending);
        }
        // On SUCCESS the button opens DashboardActivity and finishes this screen. For any other
        // status it only closes the dialog, leaving the form filled for a retry or edit.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.positiveBtn) {
                    m_dialog.dismiss();
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        Intent i= new Intent(DTHRechargeActivity.this,DashboardActivity.class);
                        startActivity(i);
                        finish();
                    }else if(status.equalsIgnoreCase("FAILED")) {

                    }
                    else if(status.equalsIgnoreCase("PENDING")) {

                    }
                }
            }
        });
        m_dialog.setContentView(view);
        m_dialog.show();
    }
}
