/*
 * Screen for paying a DTH, landline or data-card bill. The "from" intent extra picks which of
 * three tabs starts selected, and tapping a tab's normal view switches tabs by toggling paired
 * normal and selected layouts. The chosen operator is kept in the SP preferences store: it is
 * cleared on create, on back, on destroy and whenever the number is edited, and it is read back
 * into sp_operator in onResume. Submit checks the number, amount and operator text, then
 * do_dth_recharge posts them with the stored API credentials, and showCustomDialog reports the
 * returned status and resets the form.
 */
package com.evriza.paydelight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.evriza.paydelight.model.Operator;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class DTHLandlineActiVity extends AppCompatActivity {
    /**
     * Each tab has a normal view the user taps and a selected view shown in its place.
     * ll_data_card and ll_data_card_sel pair with the DTH tab, ll_gas and ll_gas_sel with
     * landline, and ll_insura and ll_insura_sel with data card, while ll_dth, ll_landline and
     * ll_datacard are the matching content panels.
     */
    LinearLayout ll_datacard,ll_data_card,ll_dth,ll_gas,ll_insura,ll_landline,ll_data_card_sel,ll_gas_sel,ll_insura_sel;
    EditText ed_mobile,ed_amount;
    Toolbar mToolbar;
    TextView sp_operator;
    ArrayList<Operator> operators = new ArrayList<>();
    SP sp;
    Button tv_submit;
    String id_operator,mobile;
    CustomeProgressDialog customeProgressDialog,customeProgressDialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthlandline);

        ll_data_card_sel = findViewById(R.id.ll_data_card_sel);
        ll_data_card = findViewById(R.id.ll_data_card);

        ll_gas = findViewById(R.id.ll_gas);
        ll_gas_sel = findViewById(R.id.ll_gas_sel);

        ll_insura = findViewById(R.id.ll_insura);
        ll_insura_sel = findViewById(R.id.ll_insura_sel);

        ll_dth = findViewById(R.id.ll_dth);
        ll_datacard = findViewById(R.id.ll_datacard);
        ll_landline = findViewById(R.id.ll_landline);
        ed_mobile = findViewById(R.id.ed_mobile);
        ed_amount = findViewById(R.id.ed_amount);
        sp_operator = findViewById(R.id.sp_operator);
        tv_submit = findViewById(R.id.tv_submit);
        sp = new SP(this);
        // Clears any operator left in SP from an earlier visit, so onResume does not show a stale
        // name before the user picks one here.
        sp.setoperatorid("");
        sp.setoperatorname("");
        String from = getIntent().getStringExtra("from");
        // A "from" value other than these three matches no branch, and every panel keeps the
        // visibility set in the layout.
        if(from.equalsIgnoreCase("dth")){
            ll_data_card_sel.setVisibility(View.VISIBLE);
            ll_dth.setVisibility(View.VISIBLE);
            ll_landline.setVisibility(View.GONE);
            ll_datacard.setVisibility(View.GONE);
            ll_data_card.setVisibility(View.GONE);
            ll_gas.setVisibility(View.VISIBLE);
            ll_gas_sel.setVisibility(View.GONE);
            ll_insura.setVisibility(View.VISIBLE);
            ll_insura_sel.setVisibility(View.GONE);
        }else  if(from.equalsIgnoreCase("landline")){
            ll_data_card_sel.setVisibility(View.GONE);
            ll_data_card.setVisibility(View.VISIBLE);
            ll_gas.setVisibility(View.GONE);
            ll_gas_sel.setVisibility(View.VISIBLE);
            ll_insura.setVisibility(View.VISIBLE);
            ll_insura_sel.setVisibility(View.GONE);

            ll_dth.setVisibility(View.GONE);
            ll_landline.setVisibility(View.VISIBLE);
            ll_datacard.setVisibility(View.GONE);
        }else if(from.equalsIgnoreCase("datacard")){
            ll_data_card_sel.setVisibility(View.GONE);
            ll_data_card.setVisibility(View.VISIBLE);
            ll_gas.setVisibility(View.VISIBLE);
            ll_gas_sel.setVisibility(View.GONE);
            ll_insura.setVisibility(View.GONE);
            ll_insura_sel.setVisibility(View.VISIBLE);

            ll_dth.setVisibility(View.GONE);
            ll_landline.setVisibility(View.GONE);
            ll_datacard.setVisibility(View.VISIBLE);
        }
        // Gives the same visibility set as the landline branch above, so switching to this tab and
        // opening on it look identical. Switching tabs leaves the entered number, amount and
        // chosen operator as they are.
        ll_gas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_data_card_sel.setVisibility(View.GONE);
                ll_data_card.setVisibility(View.VISIBLE);
                ll_gas.setVisibility(View.GONE);
                ll_gas_sel.setVisibility(View.VISIBLE);
                ll_insura.setVisibility(View.VISIBLE);
                ll_insura_sel.setVisibility(View.GONE);

                ll_dth.setVisibility(View.GONE);
                ll_landline.setVisibility(View.VISIBLE);
                ll_datacard.setVisibility(View.GONE);
            }
        });
        // Gives the same visibility set as the DTH branch in onCreate.
        ll_data_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_data_card_sel.setVisibility(View.VISIBLE);
                ll_dth.setVisibility(View.VISIBLE);
                ll_landline.setVisibility(View.GONE);
                ll_datacard.setVisibility(View.GONE);
                ll_data_card.setVisibility(View.GONE);
                ll_gas.setVisibility(View.VISIBLE);
                ll_gas_sel.setVisibility(View.GONE);
                ll_insura.setVisibility(View.VISIBLE);
                ll_insura_sel.setVisibility(View.GONE);
            }
        });
        // Gives the same visibility set as the datacard branch in onCreate.
        ll_insura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_data_card_sel.setVisibility(View.GONE);
                ll_data_card.setVisibility(View.VISIBLE);
                ll_gas.setVisibility(View.VISIBLE);
                ll_gas_sel.setVisibility(View.GONE);
                ll_insura.setVisibility(View.GONE);
                ll_insura_sel.setVisibility(View.VISIBLE);

                ll_dth.setVisibility(View.GONE);
                ll_landline.setVisibility(View.GONE);
                ll_datacard.setVisibility(View.VISIBLE);
            }
        });
        // The operator is chosen on a separate screen. This screen does not take an activity
        // result; a name left in SP is picked up in onResume instead.
        sp_operator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DTHLandlineActiVity.this,ActivitydthOperator.class);
                startActivity(intent);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order number, amount, operator, so only the first empty field
                // is reported, and only empty text is rejected. The operator check reads
                // sp_operator's text, but the request sends sp.getoperatorid(), so the two must be
                // set together.
                if (ed_mobile.getText().toString().equalsIgnoreCase("")){
                    Tools.showToast("Please enter DTH Number",DTHLandlineActiVity.this);
                }
                else if(ed_amount.getText().toString().equalsIgnoreCase("")){
                    Tools.showToast("Please enter amount",DTHLandlineActiVity.this);
                }
                else if (sp_operator.getText().toString().equalsIgnoreCase("")){
                    Tools.showToast("Please select operator",DTHLandlineActiVity.this);
                }else {
                    do_dth_recharge();
                }

            }
        });
        ed_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Both branches do the same thing. Any change to the number, whether it reaches 10
                // characters or not, drops the chosen operator and the amount, so an earlier
                // selection is not sent for a different number.
                int length = s.length();
                if(length == 10){
                    sp.setoperatorname("");
                    sp.setoperatorid("");
                    sp_operator.setText("");
                    ed_amount.setText("");

                }else {
                    sp.setoperatorid("");
                    sp.setoperatorname("");
                    sp_operator.setText("");
                    ed_amount.setText("");
                }
            }
        });
        initToolbar();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow (android.R.id.home) goes through onBackPressed, so it also clears
        // the operator in SP.
        switch(menuItem.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initToolbar(){
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // This must follow setSupportActionBar; before that call there is no support action bar on
        // which to enable the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing here and again in onDestroy keeps a picked operator from remaining in SP once
        // this screen is gone.
        sp.setoperatorid("");
        sp.setoperatorname("");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sp.setoperatorid("");
        sp.setoperatorname("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored name leaves sp_operator as it is rather than blanking it.
        if (!sp.getoperatorname().equalsIgnoreCase("")){
            sp_operator.setText(sp.getoperatorname());
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then queues a POST to base_url +
     * "app/do_dth_recharge". The dialog is dismissed on the response, parse-error and
     * network-error paths alike.
     */
    public void do_dth_recharge() {
        customeProgressDialog = new CustomeProgressDialog(DTHLandlineActiVity.this, R.layout.custom_progess_dialog);
        ProgressBar mProgressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        Variables variables = new Variables();
        StringRequest postRequest = new StringRequest(Request.Method.POST, variables.base_url+"app/do_dth_recharge",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            customeProgressDialog.dismiss();

                            JSONObject jsonObject = new JSONObject(response);

                            Log.d("response",response);

                            // getString throws if "status" or "msg" is absent. That lands in the
                            // catch, which tells the user to check the report.
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            // SUCCESS, FAILED and PENDING, in any letter case, go straight to the
                            // dialog. Any other status also shows msg as a toast before the same
                            // dialog.
                            if (status.equalsIgnoreCase("SUCCESS")){
                                showCustomDialog(status,msg);
                            }else if (status.equalsIgnoreCase("FAILED")){
                                showCustomDialog(status,msg);
                            }else if (status.equalsIgnoreCase("PENDING")){
                                showCustomDialog(status,msg);
                            }else {
                                Tools.showToast(msg,DTHLandlineActiVity.this);
                                showCustomDialog(status,msg);
                            }

                        } catch (Exception e) {
                            customeProgressDialog.dismiss();
                            Tools.showToast("Could not read the recharge reply, please check the report", DTHLandlineActiVity.this);
                            e.printStackTrace();
                            Log.e("Response", "==> " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only logs and closes the progress dialog; no
                        // message reaches the user and the form stays filled.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        customeProgressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the fields and SP
                // values are read at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", ed_mobile.getText().toString());
                params.put("operator", sp.getoperatorid());
                params.put("amount", ed_amount.getText().toString());
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                return params;
            }
        };
        // Each attempt waits up to 50000 ms. Because retry rethrows the error, the first timeout
        // or failure goes to onErrorResponse with no second attempt, whatever getCurrentRetryCount
        // returns.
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
        Network.getInstance(DTHLandlineActiVity.this).addToRequestQueue(postRequest);

    }

    /**
     * Builds a dialog from custom_dialog_gif with no border and no title bar, using the status as
     * the heading and msg as the body. Only SUCCESS gets the success animation; every other status
     * gets the pending one.
     */
    public void showCustomDialog(String st,String msg) {
        final String status = st;
        final Dialog m_dialog = new Dialog(DTHLandlineActiVity.this, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(DTHLandlineActiVity.this).inflate(R.layout.custom_dialog_gif, null);
        Button positiveButton = view.findViewById(R.id.positiveBtn);
        MaterialTextView title = view.findViewById(R.id.title);
        MaterialTextView tv_msg = view.findViewById(R.id.message);
        GifImageView gifImageView = view.findViewById(R.id.icon);
        title.setText(st);
        tv_msg.setText(msg);
        if (st.equalsIgnoreCase("SUCCESS")){
            gifImageView.setImageResource(R.drawable.success);
        }else if (st.equalsIgnoreCase("FAILED")){
            gifImageView.setImageResource(R.drawable.pending);
        }else if (st.equalsIgnoreCase("PENDING")){
            gifImageView.setImageResource(R.drawable.pending);
        }else {
            gifImageView.setImageResource(R.drawable.pending);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On SUCCESS the form and the SP operator are cleared and DashboardActivity
                // replaces this screen. FAILED and PENDING clear the same fields but stay here,
                // and any other status only closes the dialog.
                if (v.getId() == R.id.positiveBtn) {
                    m_dialog.dismiss();
                   if (status.equalsIgnoreCase("SUCCESS")){
                       // Clearing ed_mobile fires its text watcher, which clears the operator and
                       // amount again.
                       ed_mobile.setText("");
                       sp_operator.setText("");
                       ed_amount.setText("");
                       sp.setoperatorname("");
                       sp.setoperatorid("");
                       Intent i = new Intent(DTHLandlineActiVity.this,DashboardActivity.class);
                       startActivity(i);
                       finish();
                   }else if (status.equalsIgnoreCase("FAILED")){
                       ed_mobile.setText("");
                       sp_operator.setText("");
                       ed_amount.setText("");
                       sp.setoperatorname("");
                       sp.setoperatorid("");
                   }else if (status.equalsIgnoreCase("PENDING")){
                       ed_mobile.setText("");
                       sp_operator.setText("");
                       ed_amount.setText("");
                       sp.setoperatorname("");
                       sp.setoperatorid("");
                   }

                }
            }
        });
        m_dialog.setContentView(view);
        m_dialog.show();
    }
}
