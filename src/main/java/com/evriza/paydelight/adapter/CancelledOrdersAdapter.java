/*
 * Shows orders in a RecyclerView, one row_item row each, and can cancel an order on the server.
 * Besides the order list, the constructor takes the empty-state layout and the RecyclerView
 * itself, because cancel_order must switch between them once the list changes. cancel_order posts
 * the order id with the API credentials from SP. On SUCCESS it removes the entry at the given
 * index, refreshes all rows and shows either the list or the empty view.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.R;
import com.evriza.paydelight.Variables;
import com.evriza.paydelight.model.Order;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelledOrdersAdapter extends RecyclerView.Adapter<CancelledOrdersAdapter.MyViewHolder> {
    ArrayList<Order> orders = new ArrayList<>();
    private Activity context;
    CustomeProgressDialog customeProgressDialog1;
    SP sp;
    private OnItemClickListener mOnItemClickListener;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    RelativeLayout no_order;
    RecyclerView rv_order;



    public CancelledOrdersAdapter(Activity context, ArrayList<Order> orders,RelativeLayout no_order,RecyclerView rv_order) {
        // This empty list is replaced two lines later by the caller's list, so the adapter and
        // caller share one list and cancel_order's removal changes the caller's list too.
        this.orders=new ArrayList<>();
        this.context = context;
        this.orders = orders;
        this.no_order=no_order;
        this.rv_order=rv_order;
        sp = new SP(context);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each bind reads four Order getters into the four text views found by MyViewHolder.
        holder.text_item.setText(orders.get(position).getAffExtParam1());
        holder.tv_title.setText(orders.get(position).getTitle());
        holder.tv_oredrid.setText(orders.get(position).getAffiliateOrderItemId());
        holder.tv_commission.setText(orders.get(position).getTentativeCommission());


    }


    @Override
    public int getItemCount() {
        return orders.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, String viewModel, int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_item,tv_title,tv_oredrid,tv_commission;
        ImageView img_delete;

        public MyViewHolder(View view) {
            super(view);
            text_item = view.findViewById(R.id.text_item);
            tv_title = view.findViewById(R.id.tv_title);
            tv_oredrid = view.findViewById(R.id.tv_oredrid);
            tv_commission = view.findViewById(R.id.tv_commission);
        }
    }


    // Cancels the order on the server and drops it from the list, toggling the empty view.
    public void cancel_order(final String id, final  int pos) {

        // The field now points to this request's dialog, which the callbacks dismiss when the
        // response or error arrives; setCancelable(false) keeps the user from closing it before
        // that.
        customeProgressDialog1 = new CustomeProgressDialog(context, R.layout.custom_progess_dialog);
        ProgressBar progressBar = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();
        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, variables.base_url + "app/cancel_order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing, so it goes away even if the body is not valid JSON.
                    customeProgressDialog1.dismiss();
                    JSONObject jsonObject1 = new JSONObject(response);
                    Log.d("bene delete response", response);
                    // Status is compared ignoring case; any other value, or a missing field (which
                    // throws into the catch), leaves the list as it was.
                    if (jsonObject1.getString("status").equalsIgnoreCase("SUCCESS")){
                        // remove(int) drops by index, so pos must still be this order's place in
                        // the list; an index at or past the end throws and is only logged.
                        orders.remove(pos);
                        // A full refresh, since every row after pos moves up one place.
                        notifyDataSetChanged();
                        // Example: three orders and a cancel at pos 1 leave two, so the list stays
                        // visible; one order cancelled at pos 0 leaves none, so no_order shows and
                        // rv_order is hidden.
                        if (orders.size()==0){
                            no_order.setVisibility(View.VISIBLE);
                            rv_order.setVisibility(View.GONE);
                        }else {
                            no_order.setVisibility(View.GONE);
                            rv_order.setVisibility(View.VISIBLE);
                        }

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
                // Only the credentials and the order id are sent; Volley reads this map when the
                // request goes out and form-encodes it as the body.
                HashMap<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("orderid", id);
                // Only the key names are logged.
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
        // Queued on the shared queue from Network; the method returns at once and the list changes
        // only later, in onResponse.
        Network.getInstance(context).addToRequestQueue(stringRequest);

    }


}
