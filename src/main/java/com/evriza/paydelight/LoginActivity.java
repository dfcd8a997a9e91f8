/*
 * Signs a user in with a mobile number, the device's make and model, its ANDROID_ID and, when it
 * can be read, a GPS position. onCreate asks for fine location permission and reads a first fix
 * through GpsTracker into the lattitude and longitute strings. The button builds the device
 * details, shows a blocking progress dialog and calls updateType, which posts these fields to
 * app/login. A SUCCESS reply passes the same values to OtpActivity and finishes this screen; any
 * other reply shows the server's msg. While use_for is test, the button skips the check that a
 * location was found.
 */
package com.evriza.paydelight;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.GpsTracker;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText ed_mobile;
    TextView tv_register;
    Button button;
    Variables variables;
    CustomeProgressDialog customeProgressDialog;
    /**
     * mobile, user_phone_details_String and device_id are filled in by the button handler before
     * updateType runs, because getParams and the success branch read them when the request is
     * built and answered.
     */
    String mobile, user_phone_details_String, device_id, deviceID;
    LinearLayout ll_search, ll_search_result;

    private static final int REQUEST_LOCATION = 101;

    GpsTracker gpsTracker;
    /**
     * Position as text, empty until getLocation stores a fix; an empty longitute makes the
     * non-test path send the user to location settings.
     */
    String longitute = "";
    String lattitude = "";
    /**
     * Selects the button branch: test sends the request even without a location, and any other
     * value requires a stored longitude first.
     */
    String use_for = "test";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivity);

        ed_mobile = findViewById(R.id.ed_mobile);
        button = findViewById(R.id.button);
        tv_register = findViewById(R.id.tv_register);

        variables = new Variables();

        try {
            // Permission is requested only when it is not already granted; the answer comes to
            // onRequestPermissionsResult, which reads the location again.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ActivityRegister.class);
                startActivity(intent);
            }
        });

        // First attempt to read the position; it runs again after permission is granted.
        getLocation();
        ed_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every space as the user types, e.g. 98 76 becomes 9876. Calling setText
                // fires this watcher again, but that second pass finds no spaces and stops, so
                // there is no loop.
                String newText = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(newText)) {
                    ed_mobile.setText(newText);
                    // setText puts the cursor back at the start, so it is moved to the end of the
                    // cleaned number.
                    ed_mobile.setSelection(newText.length());
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (use_for.equalsIgnoreCase("test")){
                    mobile = ed_mobile.getText().toString();
                    if (mobile.equalsIgnoreCase("")) {
                        Tools.showToast("Please enter mobile number", LoginActivity.this);
                    } else {
                        String manufacturer = Build.MANUFACTURER;
                        String model = Build.MODEL;
                        int version = Build.VERSION.SDK_INT;
                        String versionRelease = Build.VERSION.RELEASE;
                        user_phone_details_String = manufacturer + " " + model;
                        // ANDROID_ID is read fresh on every press and sent to the server as imei.
                        device_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        customeProgressDialog = new CustomeProgressDialog(LoginActivity.this, R.layout.custom_progess_dialog);
                        ProgressBar progressBarView = customeProgressDialog.findViewById(R.id.progressBarDialog);
                        customeProgressDialog.setCancelable(false);
                        customeProgressDialog.show();
                        updateType();
                    }
                } else {
                    mobile = ed_mobile.getText().toString();
                    if (mobile.equalsIgnoreCase("")) {
                        Tools.showToast("Please enter mobile number", LoginActivity.this);
                    } else if (longitute.equalsIgnoreCase("")) {
                        Tools.showToast("Please turn on your gps location", LoginActivity.this);

                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    } else if (longitute.equals(null)) {
                        Tools.showToast("Please turn on your gps location", LoginActivity.this);

                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    } else {
                        String manufacturer = Build.MANUFACTURER;
                        String model = Build.MODEL;
                        int version = Build.VERSION.SDK_INT;
                        String versionRelease = Build.VERSION.RELEASE;
                        user_phone_details_String = manufacturer + " " + model;
                        device_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        customeProgressDialog = new CustomeProgressDialog(LoginActivity.this, R.layout.custom_progess_dialog);
                        ProgressBar progressBarView = customeProgressDialog.findViewById(R.id.progressBarDialog);
                        customeProgressDialog.setCancelable(false);
                        customeProgressDialog.show();
                        updateType();
                    }
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission dialog is interrupted, so its length is
        // checked before index 0 is read.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    public void getLocation() {

        gpsTracker = new GpsTracker(LoginActivity.this);
        // When GpsTracker reports no location, its settings prompt is shown and both strings keep
        // their previous values.
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();

            // String.valueOf keeps the full double, e.g. 12.5 becomes 12.5.
            lattitude = String.valueOf(latitude);
            longitute = String.valueOf(longitude);

        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    private void updateType() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            customeProgressDialog.dismiss();
                            jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            String status = jsonObject.getString("status");
                            // msg and error_code are read before the status is checked, so a reply
                            // missing either key falls into the catch block even when the status
                            // is SUCCESS, and only the progress dialog closes.
                            String msg = jsonObject.getString("msg");
                            String error_code = jsonObject.getString("error_code");
                            if (status.equalsIgnoreCase("SUCCESS")) {
                                customeProgressDialog.dismiss();
                                Intent intent = new Intent(getBaseContext(), OtpActivity.class);
                                // The values collected for this login are handed on under these
                                // extra names, so OtpActivity gets the same mobile, device and
                                // location that were posted.
                                intent.putExtra("tv_mobile", mobile);
                                intent.putExtra("user_phone_details_String", user_phone_details_String);
                                intent.putExtra("lattitude", lattitude);
                                intent.putExtra("longitute", longitute);
                                intent.putExtra("device_id", device_id);
                                startActivity(intent);
                                // finish removes the login screen, so back from OtpActivity does
                                // not return here.
                                finish();
                            }else if (status.equalsIgnoreCase("ERROR")){
                                Tools.showToast(msg,LoginActivity.this);
                                customeProgressDialog.dismiss();
                            } else {
                                customeProgressDialog.dismiss();
                                Tools.showToast(msg, LoginActivity.this);
                            }
                        } catch (Exception e) {
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("Response", "==> " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customeProgressDialog.dismiss();
                Log.e("TAG", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating HashMap
                HashMap<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put("mobile", mobile);
                hashMapParams.put("name", user_phone_details_String);
                hashMapParams.put("imei", device_id);

                // Fall back to a default location when none is known
                if (longitute.equalsIgnoreCase("")) {
                    hashMapParams.put("log", "77.6348152");
                    hashMapParams.put("lat", "12.9619359");
                } else if (longitute.equals(null)) {
                    hashMapParams.put("log", "77.6348152");
                    hashMapParams.put("lat", "12.9619359");
                } else {
                    // The stored fix is sent with the longitude as log and the latitude as lat.
                    hashMapParams.put("log", longitute);
                    hashMapParams.put("lat", lattitude);
                }
                // The two values are logged with no separator, e.g. 1.5 and 2.5 appear as 1.52.5.
                Log.d("location",lattitude+longitute);

                Log.e("hashMapParams", "==> " + hashMapParams.toString());

                return hashMapParams;
            }
        };

        // The timeout is 50000 ms, and retry rethrows the error, so a failed login is reported
        // once to the error listener and is not sent again.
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

        //Adding the string request to the queue
        Network.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);
    }
}
