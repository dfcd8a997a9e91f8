/*
 * Shows a two-column grid of deals fetched from the server. onCreate sets up the toolbar with a
 * back arrow, then calls deal(), which shows a blocking progress dialog and posts an empty form to
 * the deals endpoint through the shared Volley queue. When the reply's status is SUCCESS, each
 * entry's "value" becomes an Operator name and the list is handed to DealAdapter; any other status
 * or a parse failure just closes the dialog and leaves the grid empty.
 */
package com.evriza.paydelight;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.adapter.DealAdapter;
import com.evriza.paydelight.model.Operator;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsActivity extends AppCompatActivity {
    RecyclerView rv_operator;
    SP sp;
    CustomeProgressDialog customeProgressDialog;
    /**
     * Replaced by deal() on each call, so rebuilding the grid never appends to an older list.
     */
    ArrayList<Operator> operators = new ArrayList<>();
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals);
        rv_operator = findViewById(R.id.operator);
        // initViews needs the layout set above, since it looks up the toolbar before installing it
        // as the action bar.
        initViews();
        sp = new SP(this);
        deal();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initViews arrives here as android.R.id.home and behaves like
            // the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Deals");
    }

    public void deal() {
        operators = new ArrayList<>();
        customeProgressDialog = new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progressBarDialog = customeProgressDialog.findViewById(R.id.progressBarDialog);
        // Not cancelable, so the user can't close it by tapping outside or pressing back; only the
        // response or error callback dismisses it.
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        Variables variables = new Variables();
        StringRequest postRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/deal",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing, so a malformed body still ends the wait;
                            // getString and getJSONArray throw when a key is missing, which lands
                            // in the catch below.
                            customeProgressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("response", response);
                            String status = jsonObject.getString("status");
                            // Status is compared without regard to case; any other value is
                            // ignored with no message to the user.
                            if (status.equalsIgnoreCase("SUCCESS")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String value = object.getString("value");
                                    Operator operator = new Operator();
                                    operator.setName(value);
                                    operators.add(operator);
                                }
                                // The layout manager and adapter are attached only after every
                                // entry is parsed, with two items per row.
                                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                                rv_operator.setLayoutManager(manager);
                                DealAdapter adapter = new DealAdapter(DealsActivity.this, operators);
                                rv_operator.setAdapter(adapter);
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
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The endpoint receives no form fields, not even the stored api key.
                HashMap<String, String> hashMapParams = new HashMap<String, String>();
                return hashMapParams;
            }
        };
        // Timeout in milliseconds: 50000 ms is 50 seconds per attempt.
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
        Network.getInstance(DealsActivity.this).addToRequestQueue(postRequest);
    }
}
