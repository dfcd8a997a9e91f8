/*
 * Shows payout report entries, choosing the row layout by the report_type given to the
 * constructor. onCreateViewHolder inflates row_xpayout_report or row_payout_report, and
 * MyViewHolder reads the same six view ids from either layout. onBindViewHolder fills them with
 * one Report's transaction type, account, IFSC, name, amount and status. Rows are display-only.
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

public class ReportPayoutAdapter extends RecyclerView.Adapter<ReportPayoutAdapter.MyViewHolder> {

    private Activity context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The constructor overwrites this with the caller's list, so both sides share one instance.
     */
    ArrayList<Report> reports = new ArrayList<>();
    SP sp;
    CustomeProgressDialog customeProgressDialog1;
    /**
     * This must be non-null by the time rows are created, because onCreateViewHolder calls
     * equalsIgnoreCase on it.
     */
    String report_type="";

    public interface OnItemClickListener {
        public void onItemClick(View view, String movieId, int position);
    }

    View view;


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_txn_closing, tv_txn_date, tv_txn_amount, tv_txn_id, tv_txn_type, tv_status;
        ImageView img_delete;
        LinearLayout ll_main, ll_top;

        /**
         * Both row layouts are read through these ids, so each layout must contain all six or
         * binding meets a null view.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_txn_closing = itemView.findViewById(R.id.tv_txn_closing);
            tv_txn_date = itemView.findViewById(R.id.tv_txn_date);
            tv_txn_amount = itemView.findViewById(R.id.tv_txn_amount);
            tv_txn_id = itemView.findViewById(R.id.tv_txn_id);
            tv_txn_type = itemView.findViewById(R.id.tv_txn_type);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }


    public ReportPayoutAdapter(Activity context, ArrayList<Report> reports, String report_type) {
        this.context = context;
        this.reports = reports;
        this.report_type=report_type;
        sp = new SP(context);
    }

    @Override
    public ReportPayoutAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The match ignores case, so "REPORT_XPAYOUTTXN" also selects row_xpayout_report.
        if(report_type.equalsIgnoreCase("report_xpayouttxn")){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_xpayout_report, parent, false);
        }

       else if(report_type.equalsIgnoreCase("report_payouttxn")){
            // attachToRoot is false because RecyclerView attaches the row; parent only supplies
            // layout params.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_payout_report, parent, false);
        }

       ReportPayoutAdapter.MyViewHolder vh = new MyViewHolder(view);
       return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The same binding serves both layouts, so the choice of layout affects only appearance,
        // not which fields are shown.
        holder.tv_txn_type.setText(reports.get(position).getTxntype());
        holder.tv_txn_id.setText(reports.get(position).getAccount());
        holder.tv_txn_amount.setText(reports.get(position).getIfsc());
        holder.tv_txn_date.setText(reports.get(position).getName());
        // The amount goes into tv_txn_closing with the rupees resource and a space before it;
        // "1000" ends in " 1000".
        holder.tv_txn_closing.setText(this.context.getResources().getString(R.string.rupees) + " " + reports.get(position).getAmount());
        holder.tv_status.setText(reports.get(position).getStatus());
    }


    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return reports.size();
    }
}
