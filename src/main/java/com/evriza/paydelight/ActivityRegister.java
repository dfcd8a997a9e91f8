/*
 * Collects name, email and mobile, checks that none is empty, and posts them to the register
 * endpoint through Volley. The click handler stores the three values in fields before calling
 * register, and the request's getParams reads those fields when Volley builds the body. A
 * non-cancelable progress dialog covers the screen until the reply or error arrives. The server's
 * msg is shown for every parsed reply, and a SUCCESS status closes the screen.
 */
package com.evriza.paydelight;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs up a new account from name, email and mobile, then goes back to login.
 */
public class ActivityRegister extends AppCompatActivity {
    EditText ed_name,ed_email,ed_mobile;
    Button submit;
    String name,email,mobile;
    CustomeProgressDialog customeProgressDialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ed_name=findViewById(R.id.ed_name);
        ed_email=findViewById(R.id.ed_email);
        ed_mobile=findViewById(R.id.ed_mobile);
        submit=findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name=ed_name.getText().toString();
                email=ed_email.getText().toString();
                mobile=ed_mobile.getText().toString();
                // Only exact empty strings are rejected; whitespace-only or malformed input is
                // passed on to the request as typed.
                if (name.equalsIgnoreCase("")){
                    Tools.showToast("Please enter name",ActivityRegister.this);
                }else if (email.equalsIgnoreCase("")){
                    Tools.showToast("Please enter email",ActivityRegister.this);
                }else if (mobile.equalsIgnoreCase("")){
                    Tools.showToast("Please enter mobile number",ActivityRegister.this);
                }else{
                    register();
                }
            }
        });
    }

    /**
     * No stored credentials are sent here; the body holds only the three form values.
     */
    public void register() {
        customeProgressDialog1 = new CustomeProgressDialog(this, R.layout.custom_progess_dialog);
        ProgressBar progressBarDialog = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        // Non-cancelable, so the form cannot be resubmitted while a request is pending; it is
        // dismissed on the reply, exception and error paths.
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();

        Variables variables = new Variables();
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                variables.base_url + "app/register", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog1.dismiss();
                    JSONObject obj = new JSONObject(response);
                    Log.d("response", response);
                    String status = obj.getString("status");
                    // Read before the status check, so a reply without msg throws into the catch:
                    // no toast appears and the screen stays open even when status is SUCCESS.
                    String msg = obj.getString("msg");
                    Tools.showToast(msg, ActivityRegister.this);
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // finish returns to the activity that launched registration.
                        finish();
                    }
                } catch (Exception e) {
                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog1.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("mobile", mobile);
                return params;
            }
        };
        // Allows 50 s per attempt; retry rethrows, so no second attempt is made and a failure
        // reaches the error listener.
        strReq.setRetryPolicy(new RetryPolicy() {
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
        Network.getInstance(this).addToRequestQueue(strReq);
    }
}
