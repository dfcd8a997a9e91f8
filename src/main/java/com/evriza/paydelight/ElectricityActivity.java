/*
 * Fetches and pays an electricity bill for one biller. The biller id, display name and input label
 * come in as intent extras, and the label becomes the hint of the consumer-number field. Submit
 * checks both inputs, stores them in fields and calls fetch_bill, which posts them with the stored
 * api key and secret and shows the amount and due date. The pay button calls pay_bill, which posts
 * the same stored values under different keys and returns to DashboardActivity on success.
 */
package com.evriza.paydelight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ElectricityActivity extends AppCompatActivity {
    TextView sp_board, tv_bill, tv_due_date, tv_amount_bill;
    Button submit, pay_bill;
    EditText ed_k_number, ed_mobile;
    LinearLayout ll_bill;
    SP sp;
    CustomeProgressDialog customeProgressDialog, customeProgressDialog1;
    /**
     * Biller id from the "bill_id" extra, sent as "billerid" when fetching and as "op" when
     * paying.
     */
    String bill_id = "";
    Dialog m_dialog;
    Toolbar mToolbar;
    String name = "";
    String field_name = "";
    /**
     * Copied from the two inputs only when submit passes validation; pay_bill reads these copies,
     * so editing the boxes after a fetch does not change what is paid.
     */
    String k_number;
    String mobile_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitry_electricity);
        initViews();

        sp = new SP(ElectricityActivity.this);
        submit = findViewById(R.id.submit);
        pay_bill = findViewById(R.id.pay_bill);
        tv_due_date = findViewById(R.id.tv_due_date);
        tv_amount_bill = findViewById(R.id.tv_amount_bill);
        tv_bill = findViewById(R.id.tv_bill);
        sp_board = findViewById(R.id.sp_board);
        ed_mobile = findViewById(R.id.ed_mobile);
        ed_k_number = findViewById(R.id.ed_k_number);
        ll_bill = findViewById(R.id.ll_bill);
        bill_id = getIntent().getStringExtra("bill_id");
        name = getIntent().getStringExtra("name");
        field_name = getIntent().getStringExtra("field_name");
        sp_board.setText(name);
        // The hint doubles as the field's label in the empty-input toast: with a field_name of
        // "Consumer Number" the message reads "Please enter Consumer Number".
        ed_k_number.setHint(field_name);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                k_number = ed_k_number.getText().toString();
                mobile_number = ed_mobile.getText().toString();
                // Checks run in order, so an empty consumer number is reported before an empty
                // mobile number, and only non-empty values reach fetch_bill; the text is not
                // trimmed, so a lone space passes.
                if (k_number.equalsIgnoreCase("")) {
                    Tools.showToast("Please enter " + ed_k_number.getHint().toString(), ElectricityActivity.this);

                } else if (mobile_number.equalsIgnoreCase("")) {
                    Tools.showToast("Please enter mobile number", ElectricityActivity.this);

                } else {
                    fetch_bill();
                }
            }
        });
        // The pay button runs no validation of its own; the request uses whatever values the last
        // accepted submit stored.
        pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_bill();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
    }

    public void fetch_bill() {
        // Non-cancelable dialog that blocks input until the response or error callback dismisses
        // it.
        customeProgressDialog = new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progressBarDialog = customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        Variables variables = new Variables();
        StringRequest postRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/bbps_electric_fetch_bill",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            customeProgressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("billers response", response);
                            String status = jsonObject.getString("status");
                            // Status is matched without regard to case; on SUCCESS the bill
                            // details are in the "data" object.
                            if (status.equalsIgnoreCase("SUCCESS")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String amount = object.getString("amount");
                                String duedate = object.getString("duedate");
                                // The rupee symbol comes from string resources and is joined with
                                // a space, so an amount of 450 shows as the symbol followed by "
                                // 450".
                                tv_amount_bill.setText(getResources().getString(R.string.rupees) + " " + amount);
                                tv_due_date.setText(duedate);
                                ll_bill.setVisibility(View.VISIBLE);
                                tv_bill.setVisibility(View.GONE);
                                // org.json's getString turns a JSON null into the text "null", so
                                // a bill with no amount is caught here: the server's message
                                // replaces the bill block, undoing the two visibility lines just
                                // above.
                                if (amount.equalsIgnoreCase("null")){
                                    String message = object.getString("message");
                                    tv_bill.setVisibility(View.VISIBLE);
                                    ll_bill.setVisibility(View.GONE);
                                    tv_bill.setText(message);
                                }

                            } else {
                                // On any other status the "msg" text is toasted and a bill shown
                                // by an earlier fetch is hidden.
                                String msg = jsonObject.getString("msg");
                                 ll_bill.setVisibility(View.GONE);
                                 Tools.showToast(msg, ElectricityActivity.this);
                            }
                        } catch (Exception e) {
                            // Reached on malformed JSON or a missing key; the dialog closes but
                            // the screen keeps its previous state.
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("billers Response", "==> " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "billers Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("mobile", mobile_number);
                hashMapParams.put("billerid", bill_id);
                hashMapParams.put("consumer_no", k_number);
                // Only the key names are logged, not their values.
                Log.e("billers hashMapParams", "==> " + hashMapParams.keySet().toString());
                return hashMapParams;
            }
        };
        // 50 seconds per attempt; retry rethrows, so a timeout or other failure goes straight to
        // onErrorResponse without a second try.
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
        Network.getInstance(ElectricityActivity.this).addToRequestQueue(postRequest);
    }

    public void pay_bill() {
        customeProgressDialog = new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progressBarDialog = customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        Variables variables = new Variables();
        StringRequest postRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/bbps_electric_pay_bill",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            customeProgressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("billers response", response);
                            String status = jsonObject.getString("status");
                            // msg is read before the status check, so a reply lacking "msg" throws
                            // into the catch even when status is SUCCESS, and no navigation
                            // happens.
                            String msg = jsonObject.getString("msg");
                            Tools.showToast(msg, ElectricityActivity.this);
                            if (status.equalsIgnoreCase("SUCCESS")) {
                                // A successful payment opens DashboardActivity and finishes this
                                // screen, removing it from the back stack.
                                Intent i = new Intent(ElectricityActivity.this, DashboardActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                // After a failed payment the bill block is hidden, so the user
                                // must submit again to see it.
                                ll_bill.setVisibility(View.GONE);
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
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("mobile", mobile_number);
                // Same values as the fetch, but the biller id goes as "op" and the consumer number
                // as "consumer".
                hashMapParams.put("op", bill_id);
                hashMapParams.put("consumer", k_number);
                Log.e("billers hashMapParams", "==> " + hashMapParams.keySet().toString());
                return hashMapParams;
            }
        };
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
        Network.getInstance(ElectricityActivity.this).addToRequestQueue(postRequest);
    }

}
