/*
 * Confirms a money-transfer remitter's registration by sending the typed OTP with the remitter id
 * and stored API credentials, and can ask the server to send the code again. The phone number and
 * rid come from the launching intent, and the API key and secret come from SP. While the screen is
 * resumed, a local "otp" broadcast can fill the boxes from the first six-digit run in its message.
 * Both requests share one progress dialog field that their handlers dismiss, and each request is
 * sent once with no retries.
 */
package com.evriza.paydelight;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.shape.OtpView;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OtpRemitterActivity extends Activity {
    TextView btn_resend_otp,tv_mobile;
    OtpView otp;
    LinearLayout ll_resens;
    Button button;
    CustomeProgressDialog customeProgressDialog;
    String otp_string;
    Variables variables;
    /**
     * Taken from the launching intent and posted as mobile and rid; either is null when its extra
     * is absent.
     */
    String phone, rid;
    /**
     * Source of the api_key and api_secret sent with both requests.
     */
    SP sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpremitter);
        otp = findViewById(R.id.otp);
        tv_mobile = findViewById(R.id.tv_mobile);
        btn_resend_otp = findViewById(R.id.btn_resend_otp);
        ll_resens = findViewById(R.id.ll_resens);
        button = findViewById(R.id.button);
        variables = new Variables();
        phone =  getIntent().getStringExtra("phone");
        rid =  getIntent().getStringExtra("rid");



        sp = new SP(this);
        tv_mobile.setText(phone);
        // Asks for the SMS permissions at start-up; the screen goes on the same way whether or not
        // they are granted.
        checkAndRequestPermissions();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp_string = otp.getOTP().toString();
                // An empty code shows a toast and sends nothing; otherwise the code stays in
                // otp_string for updateType's getParams.
                if (otp_string.equalsIgnoreCase("")){
                    Tools.showToast("Please enter valid otp",OtpRemitterActivity.this);
                }else {
                    // The dialog is built from the clicked view's context and kept in the shared
                    // field for the request handlers to dismiss.
                    customeProgressDialog = new CustomeProgressDialog(view.getContext(), R.layout.custom_progess_dialog);
                    ProgressBar progressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
                    customeProgressDialog.setCancelable(false);
                    customeProgressDialog.show();
                    updateType();
                }

            }
        });
        ll_resens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend has no input check, so each tap shows a dialog and sends a new request.
                customeProgressDialog = new CustomeProgressDialog(view.getContext(), R.layout.custom_progess_dialog);
                ProgressBar progressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
                customeProgressDialog.setCancelable(false);
                customeProgressDialog.show();
                resend_otp();
            }
        });

    }
    /**
     * Asks for the remitter again; for an unverified remitter the server sends a fresh OTP.
     */
    private void resend_otp()
    {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, variables.base_url+"app/dmt_remitter_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("resend response",response);
                    // SUCCESS shows a fixed toast and any other status shows msg. A body that is
                    // not JSON, or lacks a field it reads, ends in the catch block with no toast.
                    if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        Tools.showToast("Otp Send successfully",OtpRemitterActivity.this);
                    }else {
                        Tools.showToast(jsonObject.getString("msg"),OtpRemitterActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    customeProgressDialog.dismiss();
                    Log.e("resend Response", "==> " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "remitter resend Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only mobile and the stored credentials are sent; rid and the OTP are not part of
                // this request.
                params.put("mobile",phone);
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                return params;
            }
        };
        // The timeout comes from Variables.MY_SOCKET_TIMEOUT_MS with 0 retries, so a timeout or
        // error reaches the error listener after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Variables.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Network.getInstance(OtpRemitterActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * Posts mobile, rid, the typed OTP and the API credentials to
     * app/dmt_remitter_register_verify. The result is shown only as toasts: the raw response, then
     * msg for any status. The screen stays open either way.
     */
    private void updateType()
    {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, variables.base_url+"app/dmt_remitter_register_verify", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("register response",response);
                    // Runs after the JSON parse but before status and msg are read, so a valid
                    // JSON body that lacks those fields still shows its raw text before the catch
                    // block runs.
                    Tools.showToast(response,OtpRemitterActivity.this);
                    final String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");


                    // Both branches show the same msg toast, so status does not change what the
                    // user sees.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        Tools.showToast(msg,OtpRemitterActivity.this);
                    }else {
                        Tools.showToast(msg,OtpRemitterActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    customeProgressDialog.dismiss();
                    Log.e("register Response", "==> " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "remitter register Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile",phone);
                params.put("rid",rid);
                params.put("otp",  otp_string);
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                return params;
            }
        };
        // A 40 s timeout with zero retries, so exactly one attempt is made.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Variables.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Network.getInstance(OtpRemitterActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * On API 23 and later, when READ_SMS is not granted, this requests whichever of RECEIVE_SMS
     * and READ_SMS is missing under code 1 and returns false. When READ_SMS is already granted, it
     * returns true without checking RECEIVE_SMS.
     */
    private boolean checkAndRequestPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            int receiveSmsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
            int readSmsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (receiveSmsPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
            }
            if (readSmsPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_SMS);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
                return false;
            }
        }
        return true;
    }
    /**
     * Paired with onPause, so the local "otp" receiver fills the boxes only while this screen is
     * resumed.
     */
    public void onResume() {
        LocalBroadcastManager.getInstance(OtpRemitterActivity.this).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(OtpRemitterActivity.this).unregisterReceiver(receiver);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the SMS text from the message extra of a local broadcast whose action is
            // "otp".
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                String Sender = intent.getStringExtra("Sender");
                // Because (|^) always matches empty, this finds the first six consecutive digits:
                // "OTP 48213975 expires" yields "482139", while a message with at most five digits
                // in a row leaves the boxes unchanged.
                String regEx = "(|^)\\d{6}";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(message);
                if (m.find() && !m.group().equalsIgnoreCase("")) {
                    otp.setOTP(m.group());
                }
                Log.e("OTP MESSSGE", message);

            }
        }
    };

}
