/*
 * Loads the list of electricity billers and shows it as a vertical list. onCreate sets the layout
 * and toolbar, creates the SP store and calls get_billers, which shows a blocking progress dialog
 * and posts the stored api key and secret to the billers endpoint through the shared Volley queue.
 * Each entry of the reply's "data" array becomes a Billers object holding id, billername and
 * field_name, the same three values ElectricityActivity reads from its extras as bill_id, name and
 * field_name. The finished list is handed to ElectricityOperatorBillerAdapter.
 */
package com.evriza.paydelight;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import com.evriza.paydelight.adapter.ElectricityOperatorBillerAdapter;
import com.evriza.paydelight.model.Billers;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectricityBillersActivity extends AppCompatActivity {
    Toolbar mToolbar;
    SP sp;
    CustomeProgressDialog customeProgressDialog;
    /**
     * Rebuilt from scratch by each get_billers call, so a second load replaces rather than extends
     * the list.
     */
    ArrayList<Billers> billersList;
    RecyclerView rvoperator;
    ElectricityOperatorBillerAdapter electricityOperatorBillerAdapter;
    LinearLayout ll_electricity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elect_billers);
        rvoperator = findViewById(R.id.rvoperator);
        initViews();
        // SP must exist before get_billers, because getParams reads the api key and secret from it
        // when Volley builds the request body.
        sp = new SP(ElectricityBillersActivity.this);
        get_billers();
    }

    public void get_billers() {
        billersList = new ArrayList<>();
        customeProgressDialog = new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progressBarDialog = customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        Variables variables = new Variables();
        StringRequest postRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/bbps_electric_get_billers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing so a malformed body still ends the wait;
                            // missing keys throw into the catch below.
                            customeProgressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("billers response", response);
                            String status = jsonObject.getString("status");
                            // Status is compared without regard to case; any other status leaves
                            // the list empty with no message.
                            if (status.equalsIgnoreCase("SUCCESS")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // getString throws if any of the three keys is absent, so one
                                    // incomplete entry aborts the whole list and no adapter is
                                    // attached.
                                    String id = object.getString("id");
                                    String billername = object.getString("billername");
                                    String field_name = object.getString("field_name");
                                    Billers billers = new Billers();
                                    billers.setId(id);
                                    billers.setName(billername);
                                    billers.setField_name(field_name);
                                    billersList.add(billers);
                                }
                                // Layout manager and adapter are attached after the loop, so the
                                // adapter receives the full list at once.
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ElectricityBillersActivity.this);
                                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rvoperator.setLayoutManager(mLayoutManager);
                                electricityOperatorBillerAdapter = new ElectricityOperatorBillerAdapter(ElectricityBillersActivity.this, billersList);
                                rvoperator.setAdapter(electricityOperatorBillerAdapter);
                                electricityOperatorBillerAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("billers Response", "==> " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "billers Error: " + error.getMessage());
                // Volley errors, timeouts included, only close the dialog.
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key", sp.getApi_key());
                // Only the stored api key and secret are sent; the biller list is not filtered by
                // any user input.
                hashMapParams.put("api_secret", sp.getApi_secret());

                Log.e("billers hashMapParams", "==> " + hashMapParams.keySet().toString());

                return hashMapParams;
            }
        };
        // 50000 ms is 50 seconds per attempt; retry rethrows, so Volley gives up after the first
        // failure.
        int socketTimeout = 50000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        postRequest.setRetryPolicy(policy);
        Network.getInstance(ElectricityBillersActivity.this).addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); // close this activity and return to the previous one
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Shows the up arrow; taps on it reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
