/*
 * Lists affiliate orders, opens a detail dialog for one order, and cancels an order on the server
 * before dropping it from the list. Rows show the order's AffExtParam1, title, item id and
 * tentative commission, and "view more" passes the row position to showCustomDialog. cancel_order
 * posts the order id with the API key and secret held in SP. On a SUCCESS status it removes the
 * item at the given position and switches between the no_order placeholder and the RecyclerView,
 * both handed in through the constructor.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MyViewHolder> {

    /**
     * The constructor replaces both this and the empty list it first assigns with the caller's
     * list, so removals in cancel_order also change the caller's list.
     */
    ArrayList<Order> orders = new ArrayList<>();
    private Activity context;
    /**
     * Built in the constructor. cancel_order reads the API key and secret from it when the
     * request's form fields are assembled.
     */
    SP sp;
    RelativeLayout no_order;
    RecyclerView rv_order;
    /**
     * Kept in a field so the Volley callbacks can dismiss the dialog that cancel_order shows, and
     * each call replaces it.
     */
    CustomeProgressDialog customeProgressDialog1;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Only stored by setOnItemClickListener; nothing in this adapter calls it.
     */
    private OnItemClickListener mOnItemClickListener;

    public OrdersAdapter(Activity context, ArrayList<Order> orders, RelativeLayout no_order, RecyclerView rv_order) {
        this.orders = new ArrayList<>();
        this.context = context;
        this.orders = orders;
        this.no_order = no_order;
        this.rv_order = rv_order;
        sp = new SP(context);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, String viewModel, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.text_item.setText(orders.get(position).getAffExtParam1());
        holder.tv_title.setText(orders.get(position).getTitle());
        holder.tv_oredrid.setText(orders.get(position).getAffiliateOrderItemId());
        holder.tv_commission.setText(orders.get(position).getTentativeCommission());
        holder.text_view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position so the dialog reads the same Order that filled this
                // row.
                showCustomDialog(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_delete;
        TextView text_item,tv_title,tv_oredrid,tv_commission,text_view_more;

        public MyViewHolder(View view) {
            super(view);

            text_item = view.findViewById(R.id.text_item);
            tv_title = view.findViewById(R.id.tv_title);
            tv_oredrid = view.findViewById(R.id.tv_oredrid);
            tv_commission = view.findViewById(R.id.tv_commission);
            text_view_more = view.findViewById(R.id.text_view_more);
        }
    }


    /**
     * Shows the details of the order at position in a dialog. m_dialog is a local, so the close
     * button dismisses its own dialog.
     */
    public void showCustomDialog(int position) {

        final Dialog m_dialog = new Dialog(context, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_more_order, null);
        // Puts the PopIn animation on the window's attributes before the dialog is shown, so it
        // applies when the dialog appears.
        m_dialog.getWindow().getAttributes().windowAnimations = R.style.PopIn;

        TextView tv_txn_closing = view.findViewById(R.id.tv_txn_closing);
        TextView tv_txn_date = view.findViewById(R.id.tv_txn_date);
        TextView tv_txn_amount = view.findViewById(R.id.tv_txn_amount);
        TextView tv_txn_id = view.findViewById(R.id.tv_txn_id);
        TextView tv_txn_type = view.findViewById(R.id.tv_txn_type);
        TextView tv_status = view.findViewById(R.id.tv_status);
        TextView tv_amount = view.findViewById(R.id.tv_amount);
        TextView tv_TXNID = view.findViewById(R.id.tv_TXNID);
        TextView tv_CustomerType = view.findViewById(R.id.tv_CustomerType);

        ImageView img_close = view.findViewById(R.id.img_close);

        // Order fields go to dialog views as follows: member id to tv_txn_type, title to
        // tv_txn_id, category to tv_txn_amount, quantity to tv_txn_date, price to tv_txn_closing,
        // order date to tv_amount and sales channel to tv_TXNID.
        tv_txn_type.setText(orders.get(position).getMemberid());
        tv_txn_id.setText(orders.get(position).getTitle());
        tv_txn_amount.setText(orders.get(position).getCategory());
        tv_txn_date.setText(orders.get(position).getQuantity());
        tv_txn_closing.setText(orders.get(position).getPrice());
        tv_status.setText(orders.get(position).getTentativeCommission());
        tv_amount.setText(orders.get(position).getOrderDate());
        tv_TXNID.setText(orders.get(position).getSalesChannel());
        tv_status.setText(orders.get(position).getSalesChannel());
        tv_CustomerType.setText(orders.get(position).getCustomerType());

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });

        m_dialog.setContentView(view);
        m_dialog.show();

    }



    /**
     * The caller must pass a position that indexes the same Order whose id is sent, because on
     * success the item is removed by position, not by id. A progress dialog that cannot be
     * cancelled stays up until the response or the error arrives.
     */
    public void cancel_order(final String id, final int position) {
        customeProgressDialog1 = new CustomeProgressDialog(context, R.layout.custom_progess_dialog);
        ProgressBar progressBar = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();
        Variables variables = new Variables();
        // The endpoint is base_url with app/cancel_order appended, so base_url needs a trailing
        // slash.
        String url = variables.base_url + "app/cancel_order";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed first so the progress dialog closes even when the response is not
                    // valid JSON and parsing throws into the catch.
                    customeProgressDialog1.dismiss();
                    JSONObject mainObject = new JSONObject(response);

                    Log.d("bene delete response", response);
                    // Only a status of SUCCESS, in any letter case, removes the item, and any
                    // other status leaves the list and views unchanged with no message shown. If
                    // the status key is missing, getString throws and the catch only logs.
                    if (mainObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        orders.remove(position);
                        // Redraws the whole list, and every later row moves up one position. For
                        // example, removing position 2 of 5 makes the old position 3 become 2.
                        notifyDataSetChanged();
                        // For example, cancelling the last remaining order leaves size 0, so the
                        // placeholder shows and the list is hidden.
                        if (orders.size() == 0) {
                            no_order.setVisibility(View.VISIBLE);
                            rv_order.setVisibility(View.GONE);
                        } else {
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
                // A network failure only logs and closes the progress dialog, and the list stays
                // as it was.
                VolleyLog.d("TAG", "bene delete Error: " + error.getMessage());
                customeProgressDialog1.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: api_key and api_secret from SP, and orderid from the
                // argument.
                Map<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("orderid", id);
                Log.e("hashMapParams delete", "==> orderid=" + id);
                return hashMapParams;
            }

        };

        // retry throws the error it receives, so Volley does not resend a failed request and goes
        // on to onErrorResponse. Each attempt waits up to 50000 ms.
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

        // Queued on the shared Network request queue, and Volley delivers both callbacks on the
        // main thread, where they can touch the views.
        Network.getInstance(context).addToRequestQueue(stringRequest);
    }

}
