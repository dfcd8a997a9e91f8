/*
 * Shows the signed-in remitter's profile and their saved beneficiaries. onCreate binds the views
 * and at once calls get_profile, which posts the phone stored in SP at login, plus the API key and
 * secret, to the remitter-details endpoint. The reply's remitter object fills the name, mobile and
 * limit fields, and each entry of its beneficiary array becomes a Beneficiary shown in a vertical
 * RecyclerView. list_bene sends the same request under its own dialog and only logs the reply. The
 * beneficiaries list is replaced at the start of each call, so repeated loads do not stack
 * duplicate entries.
 */
package com.evriza.paydelight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.adapter.BeneficiaryAdapter;
import com.evriza.paydelight.model.Beneficiary;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRProfile extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tv_name,tv_mobile,tv_consumed,tv_remaining,tv_beneficiary,tv_submit;
    ImageView img_logout;

    String phone;
    SP sp;

    /**
     * Separate dialogs let get_profile and list_bene each dismiss only the dialog they showed.
     */
    CustomeProgressDialog beneDialog,profileDialog;


    RecyclerView rg_benef_list;
    BeneficiaryAdapter beneficiaryAdapter;

    /**
     * Reassigned by each fetch; the adapter is handed whichever list instance was current when the
     * response arrived.
     */
    ArrayList<Beneficiary> beneficiaries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrprofile);

        tv_name=findViewById(R.id.tv_name);
        tv_mobile=findViewById(R.id.tv_mobile);
        tv_consumed=findViewById(R.id.tv_consumed);
        tv_remaining=findViewById(R.id.tv_remaining);
        tv_beneficiary=findViewById(R.id.tv_beneficiary);
        tv_submit=findViewById(R.id.tv_submit);
        rg_benef_list=findViewById(R.id.rg_benef_list);
        sp=new SP(this);

        // The request runs asynchronously, so the text views stay at their layout defaults until
        // the reply is parsed.
        get_profile();
        tv_beneficiary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the add-beneficiary screen; nothing here reloads the list when that screen
                // returns.
                Intent i = new Intent(DMRProfile.this,AddBeneficiaryActivity.class);

                startActivity(i);
            }
        });





    }

    public void get_profile(){
        // A fresh list, not clear(), so an adapter from an earlier load keeps its own list until
        // the new adapter is set below.
        beneficiaries = new ArrayList<>();
        profileDialog = new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar pb=profileDialog.findViewById(R.id.progressBarDialog);
        profileDialog.setCancelable(false);
        profileDialog.show();

        Variables variables = new Variables();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                variables.base_url+"app/dmt_remitter_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first so the dialog closes whether or not the parsing
                            // below succeeds.
                            profileDialog.dismiss();
                            JSONObject result = new JSONObject(response);

                            Log.d("remitter response", response);

                            // Throws if "remitter" is absent or JSON null; the catch then only
                            // logs, and the text views keep their previous values.
                            JSONObject object = result.getJSONObject("remitter");
                            String id = object.getString("id");
                            String  name= object.getString("name");
                            String mobile= object.getString("mobile");
                            // Limits are shown exactly as the server sends them, with no numeric
                            // parsing or formatting.
                            String  consumed= object.getString("consumedlimit");
                            String  remaining= object.getString("remaininglimit");

                            tv_name.setText(name);
                            tv_mobile.setText(mobile);
                            tv_consumed.setText(consumed);
                            tv_remaining.setText(remaining);

                            // Header fields are already set by this point. If "beneficiary" is
                            // missing, the exception skips the list, so the profile shows while
                            // the RecyclerView keeps any earlier adapter.
                            JSONArray jsonArray = result.getJSONArray("beneficiary");
                            // An empty array gives an empty list and an adapter with no rows;
                            // entries keep the server's order.
                            for (int i =0;i<jsonArray.length();i++){
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                // Every key is read with getString, so one entry lacking a field
                                // aborts the whole loop, and no adapter is set for that response.
                                String b_id = object1.getString("id");
                                String  b_name= object1.getString("name");
                                String b_mobile= object1.getString("mobile");
                                String  b_account= object1.getString("account");
                                String  b_bank= object1.getString("bank");
                                String  b_ifsc= object1.getString("ifsc");

                                Beneficiary beneficiary = new Beneficiary();
                                beneficiary.setAccount(b_account);
                                beneficiary.setId(b_id);
                                beneficiary.setName(b_name);
                                beneficiary.setMobile(b_mobile);
                                beneficiary.setBank(b_bank);
                                beneficiary.setIfsc(b_ifsc);

                                beneficiaries.add(beneficiary);


                            }
                            // A new layout manager and adapter are created on every response
                            // rather than updating an existing adapter.
                            LinearLayoutManager lln = new LinearLayoutManager(DMRProfile.this);
                            lln.setOrientation(RecyclerView.VERTICAL);

                            rg_benef_list.setLayoutManager(lln);
                            beneficiaryAdapter = new BeneficiaryAdapter(DMRProfile.this, beneficiaries);

                            rg_benef_list.setAdapter(beneficiaryAdapter);







                        } catch (Exception e) {
                            profileDialog.dismiss();
                            e.printStackTrace();
                            Log.e("Response exce", "==> " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                profileDialog.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Log.e("Response volley", "==> " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                // The mobile comes from SP, where DMRLogin saves it before opening this screen,
                // not from any field here.
                hashMapParams.put("mobile",sp.getphoneremit());
                return hashMapParams;
            }

        };

        // 50,000 ms per attempt, and retry rethrows, so a timeout or server error goes straight to
        // the error listener without another attempt.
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
        // Sent through the shared Network request queue; the dialog shown above stays up until one
        // of the listeners dismisses it.
        Network.getInstance(this).addToRequestQueue(jsonObjReq);

    }


    public void list_bene() {
        // Also resets the shared beneficiaries list, so calling this discards whatever get_profile
        // loaded into the field.
        beneficiaries = new ArrayList<>();
        beneDialog = new CustomeProgressDialog(this, R.layout.custom_progess_dialog);

        ProgressBar pb = beneDialog.findViewById(R.id.progressBarDialog);
        beneDialog.setCancelable(false);
        beneDialog.show();

        Variables variables = new Variables();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                variables.base_url+"app/dmt_remitter_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is parsed only to check that it is valid JSON and is then
                            // logged; no view or list is updated from it.
                            beneDialog.dismiss();
                            JSONObject result = new JSONObject(response);
                            Log.e("bene list response", response);

                        } catch (Exception e) {
                            beneDialog.dismiss();
                            e.printStackTrace();
                            Log.e("exception bene list", "==> " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike get_profile, this error path logs only through VolleyLog before closing
                // its dialog.
                VolleyLog.d("TAG", "bene list Error: " + error.getMessage());
                beneDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                // Same parameters as get_profile, so this hits the endpoint with the identical
                // remitter phone from SP.
                hashMapParams.put("mobile",sp.getphoneremit());
                // API credentials are kept out of the log
                Log.e("hashMapParams", "==> mobile=" + hashMapParams.get("mobile"));
                return hashMapParams;
            }

        };
        // Same timeout and no-retry behaviour as the other requests: one 50,000 ms attempt, then
        // the error listener.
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
        Network.getInstance(this).addToRequestQueue(jsonObjReq);

    }



}
