/*
 * Loads the company bank accounts into a spinner when the screen opens, then on submit posts the
 * chosen account's id, the typed amount and a reference to the add_fund endpoint. Both requests go
 * through Volley. list_company_bank fills billersList, which the spinner adapter displays and the
 * submit handler indexes by spinner position. add_fund reads the bank, amount and ref fields that
 * the click handler sets just before calling it. The shared customeProgressDialog covers the
 * screen during each request and is dismissed on a reply, a parse failure or a network error, and
 * a SUCCESS reply to add_fund closes the screen.
 */
package com.evriza.paydelight;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.adapter.BankListAdapter;
import com.evriza.paydelight.model.Billers;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Add fund request: a company bank from the list, an amount and a reference are sent to the
 * server, which credits the e-wallet.
 */
public class ADDfundActivity extends AppCompatActivity {
    SP sp;
    CustomeProgressDialog customeProgressDialog;
    Spinner sp_bank;
    EditText ed_amount,ed_ref;
    Button submit;
    String bank,amount,ref;
    /**
     * Filled only by the list_company_bank response. The spinner adapter is built on this same
     * list, so spinner position N is list index N.
     */
    ArrayList<Billers> billersList = new ArrayList<>();
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fund);
        sp_bank=findViewById(R.id.sp_bank);
        ed_amount=findViewById(R.id.ed_amount);
        ed_ref=findViewById(R.id.ed_ref);
        submit=findViewById(R.id.submit);
        // initViews looks up the toolbar in the layout just set, so it must run after
        // setContentView.
        initViews();
        // sp must exist before list_company_bank queues its request, because that request's
        // getParams reads the stored api key and secret from it.
        sp=new SP(this);
        list_company_bank();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount=ed_amount.getText().toString();
                ref=ed_ref.getText().toString();
                // An empty list means the bank fetch failed or returned no rows; this check also
                // keeps the get below from indexing an empty list.
                if (billersList.size()==0){
                    Tools.showToast("Please select bank",ADDfundActivity.this);
                }else if (amount.equalsIgnoreCase("")){
                    Tools.showToast("Please enter amount",ADDfundActivity.this);
                }else if (ref.equalsIgnoreCase("")){
                    Tools.showToast("Please enter reference",ADDfundActivity.this);
                }else{
                    // Copied into fields because getParams reads them later, when Volley builds
                    // the request body after add_fund has returned.
                    bank=billersList.get(sp_bank.getSelectedItemPosition()).getId();
                    add_fund();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initViews; it behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void list_company_bank() {
        customeProgressDialog=new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progress=customeProgressDialog.findViewById(R.id.progressBarDialog);
        // Not cancelable, so the form cannot be edited or resubmitted while a request is pending;
        // every outcome path dismisses it.
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();
        Variables variables=new Variables();
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                variables.base_url+"app/list_company_bank", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try{
                    customeProgressDialog.dismiss();
                    JSONObject obj=new JSONObject(response);
                    Log.e("response", response);

                    // Compared case-insensitively, so "success" also counts. Any other status
                    // leaves the spinner empty, and submit then asks the user to select a bank.
                    String status=obj.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")){
                        JSONArray data=obj.getJSONArray("data");
                        // Each entry must carry all five keys. A missing one throws JSONException,
                        // the catch below logs it, and setAdapter is not reached.
                        for (int i=0;i<data.length();i++){
                            JSONObject object=data.getJSONObject(i);
                            Billers billers=new Billers();
                            billers.setId(object.getString("id"));
                            billers.setName(object.getString("name"));
                            billers.setAccount(object.getString("account"));
                            billers.setIfsc(object.getString("ifsc"));
                            billers.setBank(object.getString("bank"));
                            billersList.add(billers);
                        }
                        sp_bank.setAdapter(new BankListAdapter(ADDfundActivity.this,R.layout.row_bank_spinner,billersList));
                    }
                }catch (Exception e){
                    customeProgressDialog.dismiss();
                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                return params;
            }
        };
        // Each attempt may wait 50000 ms (50 s). Because retry rethrows the error, a timeout is
        // not retried and goes straight to the error listener.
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
        // Queues the request and returns at once; the listeners above run when the reply or error
        // arrives.
        Network.getInstance(this).addToRequestQueue(strReq);
    }

    /**
     * Sends the stored credentials plus bank id, amount and ref. It must be called only after the
     * click handler has set those three fields.
     */
    public void add_fund() {
        customeProgressDialog=new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progress=customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();
        Variables variables=new Variables();
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                variables.base_url+"app/add_fund", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try{
                    customeProgressDialog.dismiss();
                    JSONObject obj=new JSONObject(response);
                    Log.e("response", response);

                    String status=obj.getString("status");
                    // msg is read before the status check and is shown on success or failure. If
                    // it is missing, getString throws, no toast appears and the screen stays open.
                    String msg=obj.getString("msg");
                    Tools.showToast(msg,ADDfundActivity.this);
                    if (status.equalsIgnoreCase("SUCCESS")){
                        // On SUCCESS the screen closes and the user is back on the activity that
                        // opened it.
                        finish();
                    }
                }catch (Exception e){
                    customeProgressDialog.dismiss();
                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                params.put("bank", bank);
                params.put("amount", amount);
                params.put("ref", ref);
                return params;
            }
        };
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
