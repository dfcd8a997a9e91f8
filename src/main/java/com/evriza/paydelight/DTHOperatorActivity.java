/*
 * Lists DTH operators fetched from the server in a vertical RecyclerView. onCreate sets up the
 * toolbar, then get_operator posts an empty form to base_url + "app/get_dth_operator". When the
 * status is SUCCESS, it parses the operators array into Operator objects and hands the list to
 * createAdapter, whose DTHOperatorAdapter displays them. A progress dialog covers the request and
 * is dismissed on success, on a parse error and on a network error.
 */
package com.evriza.paydelight;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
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
import com.evriza.paydelight.adapter.DTHOperatorAdapter;
import com.evriza.paydelight.model.Operator;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHOperatorActivity extends AppCompatActivity {
    Toolbar mToolbar;
    TextView txv_toolbar_title;
    RecyclerView rvoperator;
    ArrayList<Operator> operators;
    RecyclerView.Adapter operatorAdapter;
    LinearLayout ll_electricity;
    SP sp;
    CustomeProgressDialog customeProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The elect_billers layout supplies rvoperator and the toolbar views used by initViews.
        setContentView(R.layout.elect_billers);
        rvoperator = findViewById(R.id.rvoperator);
        initViews();
        sp = new SP(this);
        get_operator();
    }

    public void get_operator() {
         // A fresh list is made on each call, so calling get_operator again replaces the operators
         // shown instead of appending to them.
         operators = new ArrayList<>();
        customeProgressDialog = new CustomeProgressDialog(DTHOperatorActivity.this, R.layout.custom_progess_dialog);
        ProgressBar mProgressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        Variables variables = new Variables();
        StringRequest postRequest = new StringRequest(Request.Method.POST, variables.base_url+"app/get_dth_operator",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            customeProgressDialog.dismiss();

                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("response",response);
                            String status = jsonObject.getString("status");
                            // Any status other than SUCCESS, in any letter case, leaves the list
                            // empty and sets no adapter, and the user sees no message.
                            if (status.equalsIgnoreCase("SUCCESS")){
                                JSONArray operators_arr = jsonObject.getJSONArray("operators");
                                for (int i=0;i<operators_arr.length();i++){
                                    // Each entry must carry id, name, sp and type strings. A
                                    // missing key throws and ends the loop, and since the adapter
                                    // is set only after the loop, nothing is displayed. Inside the
                                    // loop the local sp hides the SP field.
                                    JSONObject object = operators_arr.getJSONObject(i);
                                    String id = object.getString("id");
                                    String name = object.getString("name");
                                    String sp = object.getString("sp");
                                    String type = object.getString("type");
                                    Operator operator = new Operator();
                                    operator.setId(id);
                                    operator.setName(name);
                                    operator.setSp(sp);
                                    operator.setType(type);
                                    operators.add(operator);
                                }
                                // The layout manager and adapter are attached only after every
                                // entry has been parsed.
                                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(DTHOperatorActivity.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rvoperator.setLayoutManager(linearLayoutManager);
                                operatorAdapter = createAdapter(operators);
                                rvoperator.setAdapter(operatorAdapter);
                                operatorAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("Response", "==> " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        customeProgressDialog.dismiss();
                    }
                }
        ) {
            // The request body carries no fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Each attempt waits up to 50000 ms, and retry rethrows the error, so the first failure
        // goes straight to onErrorResponse.
        postRequest.setRetryPolicy(new RetryPolicy() {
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
        Network.getInstance(DTHOperatorActivity.this).addToRequestQueue(postRequest);

    }

    /**
     * Adapter creation sits in a protected method, so a subclass can show the same list through
     * another adapter.
     */
    protected RecyclerView.Adapter createAdapter(ArrayList<Operator> operators) {
        return new DTHOperatorAdapter(DTHOperatorActivity.this, operators);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow (android.R.id.home) is handled as a back press.
        switch(menuItem.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void initViews(){
        mToolbar = findViewById(R.id.toolbar);
        txv_toolbar_title = findViewById(R.id.txv_toolbar_title);
        // The title is set in code, replacing any text the shared layout gives this view.
        txv_toolbar_title.setText("Select Operator");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
