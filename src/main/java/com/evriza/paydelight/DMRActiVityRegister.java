/*
 * Registers a remitter from four typed fields and sends the user on according to the server's
 * answer. The submit click copies the fields into shared strings, checks them in order, and calls
 * register only when none is empty. register posts them, together with the stored api key and
 * secret, to dmt_remitter_register. On SUCCESS the rid from the nested data object is saved in SP;
 * an inactive remitter then goes to OTP entry, while an active one is marked logged in and sent to
 * the profile screen.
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

public class DMRActiVityRegister extends AppCompatActivity {
    EditText ed_first_name,ed_last_name,ed_pincode,ed_phone;
    TextView ll_gas, ll_gas_sel, ll_data_card, ll_data_card_sel, ll_insura_sel,tv_submit_register;
    /**
     * The click handler sets these just before calling register, and getParams reads the same
     * fields, so they must be filled before the request is queued.
     */
    String pincode,first_name,last_name,phone;
    CustomeProgressDialog customeProgressDialog1;
    SP sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmr_register);
        ed_first_name=findViewById(R.id.ed_first_name);
        ed_last_name=findViewById(R.id.ed_last_name);
        ed_phone=findViewById(R.id.ed_phone);
        ed_pincode=findViewById(R.id.ed_pincode);
        tv_submit_register=findViewById(R.id.tv_submit_register);
        sp=new SP(this);

        tv_submit_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 first_name=ed_first_name.getText().toString();
                 last_name=ed_last_name.getText().toString();
                 pincode=ed_pincode.getText().toString();
                 phone=ed_phone.getText().toString();
                // Checking stops at the first empty field and shows one toast for it; only true
                // emptiness is tested, so a field holding only spaces passes.
                if (first_name.equalsIgnoreCase("")){
                    Tools.showToast("Please enter first name",DMRActiVityRegister.this);
                }else if (last_name.equalsIgnoreCase("")){
                    Tools.showToast("Please enter last name",DMRActiVityRegister.this);
                }else if (pincode.equalsIgnoreCase("")){
                    Tools.showToast("Please enter pincode",DMRActiVityRegister.this);
                }else if (phone.equalsIgnoreCase("")){
                    Tools.showToast("Please enter phone number",DMRActiVityRegister.this);
                }else{
                    register();
                }
            }
        });
    }

    public void register() {
        customeProgressDialog1 = new CustomeProgressDialog(this, R.layout.custom_progess_dialog);
        ProgressBar progressBarDialog = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();

        Variables variables = new Variables();
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                variables.base_url + "app/dmt_remitter_register", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog1.dismiss();
                    JSONObject obj = new JSONObject(response);
                    Log.d("response", response);
                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // The payload sits one level deeper, in data inside data; if either level
                        // is missing, an exception goes to the catch, which only logs it.
                        JSONObject dataobj=obj.getJSONObject("data");
                        JSONObject data=dataobj.getJSONObject("data");
                        String rid=(data.getString("rid"));
                        String active=(data.getString("active"));
                        // This local phone comes from the response and hides the field of the same
                        // name, so the server's number is the one passed on and stored.
                        String phone=(data.getString("phone"));
                        // rid is saved before the branch, so both paths find it in SP.
                        sp.setrid(rid);
                        // An active value of "0" opens OTP entry with rid and phone as extras;
                        // this screen is not finished, so back returns here.
                        if (active.equalsIgnoreCase("0")){
                            Intent intent=new Intent(DMRActiVityRegister.this,OtpRemitterActivity.class);
                            intent.putExtra("rid",rid);
                            intent.putExtra("phone",phone);
                            startActivity(intent);
                        }else{
                            // Any other active value stores the phone, sets the logged-in flag to
                            // the string "true", opens the profile and closes this screen.
                            Intent intent=new Intent(DMRActiVityRegister.this,DMRProfile.class);
                            sp.setphoneremit(phone);
                            sp.setLogedinremitter("true");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // For a non-success status the server's msg text is shown; a response
                        // without msg throws into the catch instead.
                        Tools.showToast(obj.getString("msg"), DMRActiVityRegister.this);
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
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                params.put("first", first_name);
                params.put("last", last_name);
                params.put("phone", phone);
                params.put("pin", pincode);
                return params;
            }
        };
        // Each attempt waits up to 50000 ms; retry rethrows, so a failure reaches onErrorResponse
        // after one attempt and only closes the dialog.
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
