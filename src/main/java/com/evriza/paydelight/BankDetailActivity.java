/*
 * Shows a list of bank account entries (name, account, IFSC and bank) fetched once when the screen
 * opens. onCreate binds the views, sets up the toolbar with an up arrow, creates the SP store and
 * then calls list_company_bank. That method shows a blocking progress dialog and posts the stored
 * api key and secret to the list_company_bank endpoint through the shared Network queue. On a
 * SUCCESS status each entry of the response's data array becomes a Billers item appended to
 * billersList, and only then are the layout manager and BankListingAdapter attached to the
 * RecyclerView.
 */
package com.evriza.paydelight;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.evriza.paydelight.adapter.BankListingAdapter;
import com.evriza.paydelight.model.Billers;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankDetailActivity extends AppCompatActivity {
    Dialog m_dialog;
    SP sp;
    CustomeProgressDialog customeProgressDialog;
    BankListingAdapter bankListingAdapter;
    RecyclerView rv_bank_detail;
    RelativeLayout norecord;
    /**
     * Appended to by the success branch of list_company_bank and never cleared; in this class that
     * method is called only from onCreate.
     */
    ArrayList<Billers> billersList = new ArrayList<>();
    Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankdetailactivity);
        rv_bank_detail=findViewById(R.id.rv_bank_detail);
        norecord=findViewById(R.id.norecord);
        initViews();
        // SP has to exist before list_company_bank, because getParams reads the api key and secret
        // from it when Volley builds the request body.
        sp=new SP(this);
        list_company_bank();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow, enabled in initViews, is handled here, and it acts like the
        // back button; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // two lines must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bank Details");
    }

    public void list_company_bank() {
        customeProgressDialog=new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progress=customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        // With setCancelable(false) the dialog stays up through back presses until onResponse or
        // onErrorResponse dismisses it.
        customeProgressDialog.show();
        Variables variables=new Variables();
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                variables.base_url+"app/list_company_bank", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try{
                    // The dialog is closed first, whatever happens during parsing; a missing field
                    // in any entry throws into the catch, so no adapter is attached and even the
                    // entries parsed before it are not shown.
                    customeProgressDialog.dismiss();
                    JSONObject obj=new JSONObject(response);
                    Log.e("response", response);

                    String status=obj.getString("status");
                    // Any other status leaves the screen empty with no message; the comparison
                    // ignores case, so "success" also passes.
                    if (status.equalsIgnoreCase("SUCCESS")){
                        JSONArray data=obj.getJSONArray("data");
                        for (int i=0;i<data.length();i++){
                            JSONObject object=data.getJSONObject(i);
                            String id=(object.getString("id"));
                            String name=(object.getString("name"));
                            String account=(object.getString("account"));
                            String ifsc=(object.getString("ifsc"));
                            String bank=(object.getString("bank"));
                            Billers billers=new Billers();
                            billers.setId(id);
                            billers.setName(name);
                            billers.setAccount(account);
                            billers.setIfsc(ifsc);
                            billers.setBank(bank);
                            billersList.add(billers);
                        }

                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BankDetailActivity.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_bank_detail.setLayoutManager(mLayoutManager);
                        // The adapter is built only after the loop, so it receives the complete
                        // list.
                        bankListingAdapter=new BankListingAdapter(BankDetailActivity.this,billersList);
                        rv_bank_detail.setAdapter(bankListingAdapter);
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
        // Each attempt waits up to 50000 ms; retry rethrows the error, so Volley makes no second
        // attempt and a failure goes straight to onErrorResponse.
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
