/*
 * Shows transaction history rows, each with a rupee-prefixed amount, date, status, transaction id
 * and type taken from a History item. The status text is green when it equals "success" in any
 * letter case and red otherwise. Every field is written on each bind, so recycled rows keep
 * nothing from an earlier item.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.R;
import com.evriza.paydelight.model.History;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    ArrayList<History> histories = new ArrayList<>();
    private Activity context;
    /**
     * Kept for callers through setOnItemClickListener; no code in this adapter invokes it.
     */
    private OnItemClickListener mOnItemClickListener;

    public HistoryAdapter(Activity context, ArrayList<History> histories) {
        this.context = context;
        this.histories = histories;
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
                .inflate(R.layout.row_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Joins the rupees string resource, a space and the amount. For example, an amount of 250
        // shows as the rupees string followed by " 250".
        holder.tv_amount.setText(context.getResources().getString(R.string.rupees)+" "+histories.get(position).getAmount());
        holder.tv_date.setText(histories.get(position).getDate());
        holder.tv_status.setText(histories.get(position).getStatus());
        // getStatus() must not be null here, because equalsIgnoreCase is called on it. "SUCCESS"
        // and "Success" both pick green, and any other value picks red.
        if(histories.get(position).getStatus().equalsIgnoreCase("success"))
        {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));

        }else
        {
            // Colour is set in both branches so a recycled row never keeps the colour of the
            // previous item's status.
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }

        holder.tv_txnid.setText(histories.get(position).getTxnid());
        holder.tv_type.setText(histories.get(position).getType());
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_txnid,tv_type,tv_amount,tv_status,tv_date;

        public MyViewHolder(View view) {
            super(view);
            tv_txnid=view.findViewById(R.id.tv_txnid);
            tv_amount=view.findViewById(R.id.tv_amount);
            tv_status=view.findViewById(R.id.tv_status);
            tv_type=view.findViewById(R.id.tv_type);
            tv_date=view.findViewById(R.id.tv_date);
        }
    }


}
