/*
 * Shows AEPS report entries in a RecyclerView. The adapter keeps the caller's list of Report
 * objects. onCreateViewHolder inflates row_aeps_report and caches its text views in MyViewHolder,
 * and onBindViewHolder copies one Report's fields into those views by position. Rows only display
 * text, and binding attaches no click handlers.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Report;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;

import java.util.ArrayList;

public class ReportAEPSAdapter extends RecyclerView.Adapter<ReportAEPSAdapter.MyViewHolder> {

    private Activity context;
    private ReportAEPSAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one instance and the adapter shows the caller's changes once it is notified.
     */
    ArrayList<Report> reports = new ArrayList<>();
    SP sp;
    CustomeProgressDialog customeProgressDialog1;

    public interface OnItemClickListener {
        public void onItemClick(View view, String movieId, int position);
    }

    View view;


    public void setOnItemClickListener(final ReportAEPSAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_txn_closing, tv_txn_date, tv_txn_amount, tv_txn_id, tv_txn_type, tv_date;
        ImageView img_delete;
        LinearLayout ll_main, ll_top;

        /**
         * Looks up each view once, when the holder is created, so each later bind only sets text.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_txn_closing = itemView.findViewById(R.id.tv_txn_closing);
            tv_txn_date = itemView.findViewById(R.id.tv_txn_date);
            tv_txn_amount = itemView.findViewById(R.id.tv_txn_amount);
            tv_txn_id = itemView.findViewById(R.id.tv_txn_id);
            tv_txn_type = itemView.findViewById(R.id.tv_txn_type);
            tv_date = itemView.findViewById(R.id.tv_date);

        }
    }


    public ReportAEPSAdapter(Activity context, ArrayList<Report> reports) {
        this.context = context;
        this.reports = reports;
        sp = new SP(context);
    }

    @Override
    public ReportAEPSAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still gives the row its layout params.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_aeps_report, parent, false);
        ReportAEPSAdapter.MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so every reports.get call
        // here is in range.
        holder.tv_txn_type.setText(reports.get(position).getTxntype());
        holder.tv_txn_id.setText(reports.get(position).getTxnid());
        holder.tv_txn_amount.setText(reports.get(position).getMember());
        // The amount is prefixed with the rupees string resource and a space; for an amount of
        // "500" the text is that resource followed by " 500".
        holder.tv_txn_date.setText(this.context.getResources().getString(R.string.rupees) + " " + reports.get(position).getAmount());
        holder.tv_txn_closing.setText(reports.get(position).getAadhar());
        holder.tv_date.setText(reports.get(position).getDate());
    }


    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return reports.size();
    }
}
