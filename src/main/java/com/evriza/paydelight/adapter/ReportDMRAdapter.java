/*
 * Lists DMR report entries and opens a detail dialog for a row on demand. The adapter keeps the
 * caller's Report list, inflates row_dmr_report into MyViewHolder and binds member, transaction
 * type, bname, account and status per row. Tapping a row's tv_date view calls showCustomDialog
 * with that position. That method fills a dialog from dialog_dmt_report with the same entry's
 * fields plus IFSC, amount and transaction id. The row and the dialog both read the reports list
 * by index.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Report;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;

import java.util.ArrayList;

public class ReportDMRAdapter extends RecyclerView.Adapter<ReportDMRAdapter.MyViewHolder> {

    private Activity context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The constructor overwrites this with the caller's list, so both sides share one instance.
     */
    ArrayList<Report> reports = new ArrayList<>();
    SP sp;
    CustomeProgressDialog customeProgressDialog1;

    public interface OnItemClickListener {
        public void onItemClick(View view, String movieId, int position);
    }

    View view;


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_main, ll_top;
        TextView tv_txn_closing, tv_txn_date, tv_txn_amount, tv_txn_id, tv_txn_type, tv_date;
        ImageView img_delete;


        /**
         * Resolves the row's views once, so binding does no lookups.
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


    public ReportDMRAdapter(Activity context, ArrayList<Report> reports) {
        this.context = context;
        this.reports = reports;
        sp = new SP(context);
    }

    @Override
    public ReportDMRAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dmr_report, parent, false);
        ReportDMRAdapter.MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_txn_type.setText(reports.get(position).getMember());
        holder.tv_txn_id.setText(reports.get(position).getTxntype());
        holder.tv_txn_amount.setText(reports.get(position).getBname());
        holder.tv_txn_date.setText(reports.get(position).getAccount());
        // In the row, tv_txn_closing shows status, while the dialog puts IFSC in that view and
        // status in tv_status.
        holder.tv_txn_closing.setText(reports.get(position).getStatus());
        // The listener captures the position from this bind, and rebinding the holder replaces it
        // with one for the new row.
        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // This also bounds the positions showCustomDialog receives, since they come only from
        // bound rows.
        return reports.size();
    }

    /**
     * Creates a fresh dialog per call, held in a local so each close button dismisses its own.
     */
    public void showCustomDialog(int position) {
        final Dialog m_dialog = new Dialog(context, R.style.Dialog_No_Border);
        // This must come before setContentView, because window features cannot be requested after
        // content is set.
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, because setContentView attaches it to the dialog window
        // later.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_dmt_report, null);
        // Applies the PopIn window animation to this dialog before it is shown.
        m_dialog.getWindow().getAttributes().windowAnimations = R.style.PopIn;
        TextView tv_txn_closing, tv_txn_date, tv_txn_amount, tv_txn_id, tv_txn_type, tv_status, tv_amount, tv_txnid;
        ImageView img_close;

        tv_txn_closing = view.findViewById(R.id.tv_txn_closing);
        tv_txn_date = view.findViewById(R.id.tv_txn_date);
        tv_txn_amount = view.findViewById(R.id.tv_txn_amount);
        tv_txn_id = view.findViewById(R.id.tv_txn_id);
        tv_txn_type = view.findViewById(R.id.tv_txn_type);
        tv_status = view.findViewById(R.id.tv_status);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_txnid = view.findViewById(R.id.tv_TXNID);
        img_close = view.findViewById(R.id.img_close);


        tv_txn_type.setText(reports.get(position).getMember());
        tv_txn_id.setText(reports.get(position).getTxntype());
        tv_txn_amount.setText(reports.get(position).getBname());
        tv_txn_date.setText(reports.get(position).getAccount());
        tv_txn_closing.setText(reports.get(position).getIfsc());
        tv_status.setText(reports.get(position).getStatus());
        // The amount text is the rupees resource, a space, then the amount; "75" ends in " 75".
        tv_amount.setText(this.context.getResources().getString(R.string.rupees) + " " + reports.get(position).getAmount());
        tv_txnid.setText(reports.get(position).getTxnid());

        // Dismisses the dialog this call created.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });

        // The content is set once all views are filled and the close handler is attached, and show
        // then displays the dialog.
        m_dialog.setContentView(view);
        m_dialog.show();
    }
}
