/*
 * Lists remittance beneficiaries, one row_beneficiary row each, and handles the actions on a row.
 * Tapping transfer opens SendMoneyActivity for that beneficiary. Tapping delete runs a two-step
 * server flow: remove_bene posts the beneficiary id, and on SUCCESS showCustomDialog asks for an
 * OTP. Its submit button calls remove_bene_otp, which posts id and OTP and, on SUCCESS, opens
 * DMRProfile and finishes the hosting activity. Both requests read credentials and the remitter's
 * identifiers from the SP built in the constructor, and they share one progress-dialog field.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.DMRProfile;
import com.evriza.paydelight.R;
import com.evriza.paydelight.SendMoneyActivity;
import com.evriza.paydelight.Variables;
import com.evriza.paydelight.model.Beneficiary;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.MyViewHolder> {
    ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
    private Activity context;
    /**
     * Each request stores its new progress dialog here, and the callbacks read the field when they
     * run, so they dismiss whichever dialog the latest request created.
     */
    CustomeProgressDialog customeProgressDialog1;
    SP sp;
    private OnItemClickListener mOnItemClickListener;

    public BeneficiaryAdapter(Activity context, ArrayList<Beneficiary> beneficiaries) {
        this.context = context;
        // The caller's list replaces the initial empty one and is used directly, not copied.
        this.beneficiaries = beneficiaries;
        sp = new SP(context);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_beneficiary, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_name.setText(beneficiaries.get(position).getName());
        holder.tv_acc_name.setText(beneficiaries.get(position).getAccount());
        holder.tv_ifsc.setText(beneficiaries.get(position).getIfsc());
        holder.tv_mobile.setText(beneficiaries.get(position).getMobile());
        // Listeners are set on each bind, replacing those of the row's previous binding; position
        // is captured as it was at bind time.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id of the bound beneficiary is what both delete requests send as beni.
                String id=beneficiaries.get(position).getId();
                remove_bene(id,position);
            }
        });
        holder.tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras name, acc and benn carry the row's name, account number and
                // beneficiary id.
                Intent in=new Intent(context,SendMoneyActivity.class);
                in.putExtra("name",beneficiaries.get(position).getName());
                in.putExtra("acc",beneficiaries.get(position).getAccount());
                in.putExtra("benn",beneficiaries.get(position).getId());
                context.startActivity(in);
            }
        });
    }


    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, String viewModel, int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_acc_name, tv_ifsc, tv_transfer, tv_mobile;
        ImageView img_delete;
        LinearLayout ll_main;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_acc_name = view.findViewById(R.id.tv_acc_name);
            tv_ifsc = view.findViewById(R.id.tv_ifsc);
            tv_transfer = view.findViewById(R.id.tv_transfer);
            tv_mobile = view.findViewById(R.id.tv_mobile);
            img_delete = view.findViewById(R.id.img_delete);
            ll_main = view.findViewById(R.id.ll_main);

        }
    }


    // Starts the deletion; on success the server expects an OTP, asked for in a dialog.
    public void remove_bene(final String id,final  int pos) {

        customeProgressDialog1 = new CustomeProgressDialog(context, R.layout.custom_progess_dialog);
        ProgressBar progressBar = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        // Not cancelable, so the user cannot dismiss it; only the response or error callback
        // closes it.
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();
        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/dmt_delete_beneficiary", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing, so the spinner goes away even if the body is not
                    // valid JSON.
                    customeProgressDialog1.dismiss();
                    JSONObject jsonObject1 = new JSONObject(response);
                    Log.d("bene delete response", response);
                    // A missing status field throws JSONException into the catch; any status other
                    // than SUCCESS, in any letter case, ends the flow without showing the OTP
                    // dialog.
                    if (jsonObject1.getString("status").equalsIgnoreCase("SUCCESS")){

                        showCustomDialog(id,pos);

                    }

                } catch (Exception e) {
                    // Covers JSON parsing and a missing status; it only logs, so the user sees no
                    // message.
                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e("exception bene delete", "==> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout the spinner closes and nothing else is shown.
                VolleyLog.d("TAG", "bene delete Error: " + error.getMessage());
                customeProgressDialog1.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when sending and form-encodes the map as the POST body,
                // so the SP values are read at send time, not when remove_bene is called.
                HashMap<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("mobile", sp.getphoneremit());
                hashMapParams.put("beni", id);
                hashMapParams.put("rid", sp.getrid());
                // Only the key names are logged, not their values.
                Log.e("hashMapParams delete", "==> " + hashMapParams.keySet().toString());
                return hashMapParams;
            }
        };
        // The attempt may take up to 50000 ms (50 s). retry() rethrows, so a retryable failure is
        // not resent but goes to onErrorResponse.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        // Queued on the shared request queue from Network; the method returns at once and the
        // outcome arrives only through the two callbacks.
        Network.getInstance(context).addToRequestQueue(stringRequest);

    }
    /**
     * Second step of the deletion: sends the OTP typed into m_dialog, together with the same
     * credentials and beneficiary id, to the verify endpoint.
     */
    public void remove_bene_otp(String id,String otp, final  Dialog m_dialog,final  int pos) {

        customeProgressDialog1 = new CustomeProgressDialog(context, R.layout.custom_progess_dialog);
        ProgressBar progressBar = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();
        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/dmt_delete_beneficiary_verify", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    customeProgressDialog1.dismiss();
                    JSONObject jsonObject1 = new JSONObject(response);
                    Log.d("bene delete response", response);
                    // Only SUCCESS closes m_dialog; on any other status or an error the OTP dialog
                    // stays open, so the user can correct the OTP and submit again.
                    if (jsonObject1.getString("status").equalsIgnoreCase("SUCCESS")){

                        m_dialog.dismiss();
                        // On success the adapter's list is not edited; the current activity is
                        // finished after DMRProfile is started, so the user lands there.
                        Intent in=new Intent(context, DMRProfile.class);
                        context.startActivity(in);
                        context.finish();
                    }

                } catch (Exception e) {
                    customeProgressDialog1.dismiss();
                    e.printStackTrace();
                    Log.e("exception bene delete", "==> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "bene delete Error: " + error.getMessage());
                customeProgressDialog1.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("mobile", sp.getphoneremit());
                hashMapParams.put("beni", id);
                hashMapParams.put("otp", otp);
                hashMapParams.put("rid", sp.getrid());
                Log.e("hashMapParams delete", "==> " + hashMapParams.keySet().toString());
                return hashMapParams;
            }
        };
        // Same single-attempt, 50 s policy as in remove_bene.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        Network.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Builds and shows the OTP dialog: untitled, styled Dialog_No_Border, with the
     * dialog_otp_delete layout as content.
     */
    public void showCustomDialog(String id,final int pos) {

        final Dialog m_dialog = new Dialog(context, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view1 = inflater.inflate(R.layout.dialog_otp_delete, null);
        TextView tv_submit = view1.findViewById(R.id.tv_submit);
        final EditText ed_otp = view1.findViewById(R.id.ed_otp);
           // Final copy of id so the anonymous click listener can capture it.
           final String ben_id=id;
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otp = ed_otp.getText().toString();
                // An empty field shows a toast and sends nothing; the text is not trimmed, so a
                // field holding only spaces is sent as the OTP.
                if (otp.equalsIgnoreCase("")){
                    Tools.showToast("Please enter otp",context);
                }else {
                    // m_dialog is passed along so the verify callback can close it on success.
                    remove_bene_otp(ben_id,otp,m_dialog,pos);

                }


            }
        });
        m_dialog.setContentView(view1);
        m_dialog.show();
    }

}
