/*
 * Signs a money-transfer remitter in by mobile number and routes them by the server's reply. The
 * submit button checks that the number field is not empty, then login posts it with the API key
 * and secret from SP to the remitter-details endpoint behind a non-cancelable progress dialog. If
 * a remitter comes back, its id is saved in SP. An unverified remitter is sent to the OTP screen
 * with that id and the phone, while a verified one has the phone and a logged-in flag saved in SP
 * before DMRProfile opens.
 */
package com.evriza.paydelight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class DMRLogin extends AppCompatActivity {

    TextView ll_gas,ll_gas_sel,ll_data_card_sel,ll_insura_sel;
    Toolbar mToolbar;
    TextView tv_register,tv_submit_login;
    EditText ed_mobile_login;
    SP sp;

    /**
     * Shared between login and its two callbacks so either callback can dismiss it; each login
     * call replaces it with a new dialog.
     */
    CustomeProgressDialog customeProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_remitter);

        tv_register=findViewById(R.id.tv_register);
        tv_submit_login=findViewById(R.id.tv_submit_login);
        ed_mobile_login=findViewById(R.id.ed_mobile_login);
        sp=new SP(this);

        tv_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DMRLogin.this,DMRActiVityRegister.class);
                startActivity(intent);
            }
        });

        tv_submit_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; spaces or a malformed number still go
                // to the server.
                if(ed_mobile_login.getText().toString().equalsIgnoreCase("")){
                    Tools.showToast("Please enter mobile number",DMRLogin.this);
                }else{
                    login();
                }

            }
        });




    }

    public void login(){
        // Being non-cancelable, the dialog stays up until the success or error callback dismisses
        // it, which also blocks a second submit while the request runs.
        customeProgressDialog = new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar pb=customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        Variables variables = new Variables();

        // Volley delivers both listeners on the main thread, so they can touch views and start
        // activities directly.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                variables.base_url+"app/dmt_remitter_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the dialog is gone even if parsing
                            // succeeds; the catch dismisses it again for the failure path.
                            customeProgressDialog.dismiss();
                            JSONObject result = new JSONObject(response);

                            Log.d("Login response", response);
                            // org.json reads a JSON null as the text "null", so a null remitter
                            // lands here. A missing "remitter" key throws instead and is only
                            // logged by the catch, with no toast.
                            if (result.getString("remitter").equalsIgnoreCase("null")){
                                Tools.showToast("Remitter not found",DMRLogin.this);
                            }else {
                                JSONObject object = result.getJSONObject("remitter");
                                String is_verified = object.getString("is_verified");
                                String rid =  object.getString("id");
                                // The id is stored before branching, so both the OTP path and the
                                // profile path can read it from SP.
                                sp.setrid(rid);
                              // An is_verified of "0" means the remitter must confirm by OTP
                              // first; any other value, for example "1", counts as verified.
                              if (is_verified.equalsIgnoreCase("0")){

                                  Intent i = new Intent(DMRLogin.this, OtpRemitterActivity.class);
                                  i.putExtra("rid",rid);
                                  i.putExtra("phone",ed_mobile_login.getText().toString());

                                  startActivity(i);
                            }else {

                                Intent intent = new Intent(DMRLogin.this,DMRProfile.class);
                                  // The phone saved here is what DMRProfile later sends as
                                  // "mobile", so it must be set before that screen starts.
                                  sp.setphoneremit(ed_mobile_login.getText().toString());
                                  sp.setLogedinremitter("true");
                                  startActivity(intent);
                            }

                            }

                        } catch (Exception e) {
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("Response exce", "==> " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customeProgressDialog.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Log.e("Response volley", "==> " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("mobile",ed_mobile_login.getText().toString());
                return hashMapParams;
            }

        };

        // Each attempt may take up to 50,000 ms. Because retry rethrows the error, Volley gives up
        // after the first failure and calls the error listener.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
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
        // Queued through the app-wide Network singleton's request queue rather than a per-screen
        // queue.
        Network.getInstance(this).addToRequestQueue(jsonObjReq);

    }





}
