/*
 * Verifies a login OTP for the mobile number passed in by the launching intent and, on success,
 * stores the returned API credentials and opens the dashboard. The code can reach the OtpView in
 * three ways: typed by the user, filled from a local "otp" broadcast, or filled through the SMS
 * User Consent flow. In that flow, startSmsUserConsent arms the retriever, the receiver registered
 * in onStart launches the consent screen, and onActivityResult takes the first four-digit run out
 * of the approved message. Resending reposts the login request with phone details and coordinates.
 * Both network calls share one progress dialog field, which their response and error handlers
 * dismiss.
 */
package com.evriza.paydelight;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.shape.OtpView;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.GpsTracker;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.SmsBroadcastReceiver;
import com.evriza.paydelight.util.Tools;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OtpActivity extends Activity {
    TextView btn_resend_otp,tv_mobile;
    OtpView otp;
    LinearLayout ll_resens;
    Button button;
    CustomeProgressDialog customeProgressDialog;
    /**
     * Set by the submit click just before updateType runs and read when that request's body is
     * built, so it holds the code from the latest submit.
     */
    String otp_string;
    Variables variables;
    /**
     * Starts as "test", which makes the resend click skip the location check; any other value
     * sends resend through the longitude tests first.
     */
    String use_for ="test";
   GpsTracker gpsTracker;
    /**
     * Coordinates kept as strings, first taken from intent extras and possibly replaced by
     * getLocation; either is null when its extra is absent.
     */
    String lattitude,longitute;
    String user_phone_details_String;
    SmsBroadcastReceiver smsBroadcastReceiver;
    /**
     * Request code that links the consent screen started from the SMS receiver's listener to the
     * matching branch in onActivityResult.
     */
    private static final int REQ_USER_CONSENT = 200;
    String model,manufacturer;
    String mobile, device_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        otp = findViewById(R.id.otp);
        tv_mobile = findViewById(R.id.tv_mobile);
        btn_resend_otp = findViewById(R.id.btn_resend_otp);
        ll_resens = findViewById(R.id.ll_resens);
        button = findViewById(R.id.button);
        variables = new Variables();
        // Each value comes from the intent that opened this screen, and a missing extra leaves its
        // field null; mobile goes out with both the resend and the verify request.
        mobile =  getIntent().getStringExtra("tv_mobile");
        device_id =  getIntent().getStringExtra("device_id");
        longitute =  getIntent().getStringExtra("longitute");
        lattitude =  getIntent().getStringExtra("lattitude");
        user_phone_details_String =   getIntent().getStringExtra("user_phone_details_String");
        tv_mobile.setText(mobile);
        // Arms the consent listener once per creation; the broadcast receiver that reacts to it is
        // registered separately in onStart.
        startSmsUserConsent();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              otp_string = otp.getOTP().toString();
              // An empty code shows a toast and sends nothing; only a non-empty code opens the
              // dialog and calls updateType.
              if (otp_string.equalsIgnoreCase("")){
                  Tools.showToast("Please enter valid otp",OtpActivity.this);
              }else {
                  // A new non-cancelable dialog is stored in the shared field so updateType's
                  // response or error handler can dismiss it.
                  customeProgressDialog = new CustomeProgressDialog(OtpActivity.this, R.layout.custom_progess_dialog);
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
                // With use_for at its initial "test", resend goes straight out; the else branch
                // first makes sure a longitude is known.
                if (use_for.equalsIgnoreCase("test")){
                    customeProgressDialog = new CustomeProgressDialog(OtpActivity.this, R.layout.custom_progess_dialog);
                    ProgressBar progressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
                    customeProgressDialog.setCancelable(false);
                    customeProgressDialog.show();
                    resend_otp();
                }else {
                    // An empty longitude shows a prompt, asks for fine location under request code
                    // 101 if it is not yet granted, then calls getLocation. No request is sent on
                    // this tap, so the user must tap resend again once coordinates exist.
                    if ("".equalsIgnoreCase(longitute)) {
                        Tools.showToast("Please turn on your gps location", OtpActivity.this);
                        try {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(OtpActivity.this, new String[]{ACCESS_FINE_LOCATION}, 101);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        getLocation();
                    } else if (longitute == null) {
                        Tools.showToast("Please turn on your gps location", OtpActivity.this);
                        try {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(OtpActivity.this, new String[]{ACCESS_FINE_LOCATION}, 101);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        getLocation();
                    } else {
                        customeProgressDialog = new CustomeProgressDialog(OtpActivity.this, R.layout.custom_progess_dialog);
                        ProgressBar progressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
                        customeProgressDialog.setCancelable(false);
                        customeProgressDialog.show();
                        resend_otp();
                    }
                }
            }
        });

    }
    /**
     * Overwrites both coordinate fields with the tracker's current fix through String.valueOf, so
     * 12.5 becomes "12.5". When canGetLocation is false, the tracker's settings alert is shown and
     * the fields keep their earlier values.
     */
    public void getLocation() {
        gpsTracker = new GpsTracker(OtpActivity.this);
        if(gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            lattitude = String.valueOf(latitude);
            longitute = String.valueOf(longitude);

        }
        else
        {
            gpsTracker.showSettingsAlert();
        }
    }
    /**
     * Posts the login request again to app/login; a SUCCESS status is reported to the user as a
     * new OTP sent. The dialog from the click handler is dismissed on each path: parsed reply,
     * parse failure and Volley error.
     */
    private void resend_otp() {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, variables.base_url+"app/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("response",response);
                    // getString throws when status, msg or error_code is absent, which sends
                    // control to the catch block, so the user sees no toast in that case.
                    final String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    final String error_code = jsonObject.getString("error_code");
                    // SUCCESS shows a fixed message, while ERROR and any other status show the
                    // server's msg.
                    if (status.equalsIgnoreCase("SUCCESS")){
                        Tools.showToast("Otp Send successfully",OtpActivity.this);
                        customeProgressDialog.dismiss();
                    }else if (status.equalsIgnoreCase("ERROR")){
                        Tools.showToast(msg,OtpActivity.this);
                        customeProgressDialog.dismiss();
                    }else {
                        customeProgressDialog.dismiss();
                        Tools.showToast(msg,OtpActivity.this);
                    }

                } catch (Exception ex) {
                    customeProgressDialog.dismiss();
                    ex.printStackTrace();
                    Log.e("Response", "==> " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                customeProgressDialog.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The form carries mobile, the phone details string under name and the device id
                // under imei.
                params.put("mobile",mobile);
                params.put("name",user_phone_details_String);
                params.put("imei",device_id);
                // Fallback coordinates when no location is known
                if ("".equalsIgnoreCase(longitute)){
                    params.put("log","77.6348152");
                    params.put("lat","12.9619359");
                }else if (longitute == null){
                    params.put("log","77.6348152");
                    params.put("lat","12.9619359");
                }else {
                    params.put("log",longitute);
                    params.put("lat",lattitude);
                }
                return params;
            }
        };
        // The custom policy gives a 50000 ms timeout, and retry() rethrows the error at once. A
        // failed attempt therefore goes straight to the error listener, whatever
        // getCurrentRetryCount reports.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        });
        Network.getInstance(OtpActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * Sends mobile and the entered code to app/login_verify. On SUCCESS it saves the returned
     * credentials, role and a logged-in flag through SP, opens DashboardActivity and finishes this
     * screen; any other status only shows msg.
     */
    private void updateType()
    {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, variables.base_url+"app/login_verify", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    final String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    final String error_code = jsonObject.getString("error_code");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // api_key and api_secret come from the nested data object.
                        JSONObject jobjData = jsonObject.getJSONObject("data");
                        String key = jobjData.getString("api_key");
                        String secret = jobjData.getString("api_secret");
                        // role is read from the response root, not from data. All reads finish
                        // before the first SP write, so a missing field throws into the catch
                        // block with nothing saved.
                        String role = jsonObject.getString("role");
                        SP sp = new SP(OtpActivity.this);
                        sp.setApi_key(key);
                        sp.setapi_secret(secret);
                        // The logged-in flag is stored as the string "true".
                        sp.setLogedin("true");
                        sp.setrole(role);
                        Tools.showToast(msg,OtpActivity.this);
                        Intent intent = new Intent(OtpActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        // finish removes the OTP screen, so Back from the dashboard does not
                        // return here.
                        finish();
                    }else {
                            Tools.showToast(msg,OtpActivity.this);
                    }
                } catch (Exception ex) {
                    customeProgressDialog.dismiss();
                    ex.printStackTrace();
                    Log.e("Response", "==> " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile",mobile);
                params.put("otp",otp_string);  
                return params;
            }
        };
        // Uses the same rethrowing policy as resend_otp: one attempt with a 50000 ms timeout.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        });
        Network.getInstance(OtpActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * On API 23 and later, when READ_SMS is not granted, this collects whichever of RECEIVE_SMS
     * and READ_SMS is missing, requests them under code 1 and returns false. For example, with
     * RECEIVE_SMS granted, only READ_SMS is requested. The outer test looks only at READ_SMS, so
     * once it is granted the method returns true without checking RECEIVE_SMS.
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
     * Registered here and removed in onPause, so the local "otp" receiver fills the boxes only
     * while this screen is in the foreground; the two calls must stay paired.
     */
    public void onResume() {
        LocalBroadcastManager.getInstance(OtpActivity.this).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(OtpActivity.this).unregisterReceiver(receiver);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles local broadcasts whose action is "otp" and whose message extra holds the SMS
            // text.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                String Sender = intent.getStringExtra("Sender");
                // The empty alternative (|^) always matches, so the pattern finds the first four
                // consecutive digits anywhere: "Code 582913 for login" yields "5829".
                String regEx = "(|^)\\d{4}";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(message);
                if (m.find() && !m.group().equalsIgnoreCase("")) {
                    otp.setOTP(m.group());
                }
                Log.e("OTP MESSSGE", message);

            }
        }
    };
    /**
     * A null sender lets a message from any sender trigger the consent prompt; neither listener
     * acts on the outcome.
     */
    private void startSmsUserConsent() {
        SmsRetriever.getClient(OtpActivity.this).startSmsUserConsent(null)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Successfully started retriever, expect broadcast intent
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_USER_CONSENT) {
            // A declined or cancelled consent screen gives a result other than RESULT_OK, and the
            // boxes are left as they are.
            if ((resultCode == RESULT_OK) && (data != null)) {
                //That gives all message to us.
                // We need to get the code from inside with regex
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                getOtpFromMessage(message);
            }
        }
    }

    /**
     * Uses the same four-digit rule as the local receiver: "Your OTP is 7301." gives "7301", and
     * with no match the boxes keep their content.
     */
    private void getOtpFromMessage(String message) {
        // This will match any 4 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            otp.setOTP(matcher.group(0)); // 4 digit number
        }
    }
    /* Initialize a BroadcastReceiver for SMS_RETRIEVED_ACTION*/
    private void registerBroadcastReceiver() {
        // A new receiver is made on each call. Its listener turns the retriever's success intent
        // into the consent screen, whose result comes back to onActivityResult under
        // REQ_USER_CONSENT.
        smsBroadcastReceiver = new SmsBroadcastReceiver();

        smsBroadcastReceiver.smsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {

                startActivityForResult(intent, REQ_USER_CONSENT);
            }

            @Override
            public void onFailure() {
            }
        };

        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered as a context receiver; onStop unregisters the instance made by the latest
        // onStart, so the two callbacks must stay paired.
        registerReceiver(smsBroadcastReceiver, intentFilter);

    }


    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsBroadcastReceiver);
    }
}
