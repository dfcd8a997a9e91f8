/*
 * Binds a list of Report entries into recharge-report rows and, when a row's tv_date view is
 * tapped, opens a pop-up dialog with that entry's fuller details. The adapter keeps the list
 * reference it is given, so getItemCount reports that list's current size. Row binding and the
 * dialog both read the entry by adapter position, and the dialog adds the circle, the amount and
 * the transaction id that the row leaves out.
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

public class ReportRechargeAdapter extends RecyclerView.Adapter<ReportRechargeAdapter.MyViewHolder> {
    private Activity context;
    SP sp;
    CustomeProgressDialog customeProgressDialog1;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Holds an empty list only until the constructor replaces it with the caller's list.
     */
    ArrayList<Report> reports = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, String obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy; SP is built from the same activity.
     */
    public ReportRechargeAdapter(Activity context, ArrayList<Report> reports) {
        this.context = context;
        this.reports = reports;
        sp = new SP(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_txn_closing, tv_txn_date, tv_txn_amount, tv_txn_id, tv_txn_type;
        LinearLayout ll_main, ll_top;
        ImageView img_delete;
        TextView tv_date;

        public MyViewHolder(View view) {
            super(view);
            tv_txn_closing = view.findViewById(R.id.tv_txn_closing);
            tv_txn_date = view.findViewById(R.id.tv_txn_date);
            tv_txn_amount = view.findViewById(R.id.tv_txn_amount);
            tv_txn_id = view.findViewById(R.id.tv_txn_id);
            tv_txn_type = view.findViewById(R.id.tv_txn_type);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holds only the row view inflated most recently; each onCreateViewHolder call overwrites it.
     */
    View view;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recharge_report, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The getters, not the view ids, decide what each row shows: tv_txn_type gets the member,
        // tv_txn_id the transaction type, tv_txn_amount the mobile number, tv_txn_date the
        // operator and tv_txn_closing the status.
        holder.tv_txn_type.setText(reports.get(position).getMember());
        holder.tv_txn_id.setText(reports.get(position).getTxntype());
        holder.tv_txn_amount.setText(reports.get(position).getMobile());
        holder.tv_txn_date.setText(reports.get(position).getRoperator());
        holder.tv_txn_closing.setText(reports.get(position).getStatus());
        // The click handler captures the position passed to this bind; a later rebind of the
        // holder replaces it with a handler for the new position.
        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return reports.size();
    }


    /**
     * Builds a new dialog on every call, held in a local. The position must be a valid
     * index into the list, or get() throws.
     */
    public void showCustomDialog(int position) {
        final Dialog m_dialog = new Dialog(context, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root layout_ attributes are not applied to
        // it.
        View v = inflater.inflate(R.layout.dialog_recharge, null);
        // The pop-in animation is set on the window attributes before show(), so it takes effect
        // when the dialog appears.
        m_dialog.getWindow().getAttributes().windowAnimations = R.style.PopIn;
        TextView tv_txn_closing = v.findViewById(R.id.tv_txn_closing);
        TextView tv_txn_date = v.findViewById(R.id.tv_txn_date);
        TextView tv_txn_amount = v.findViewById(R.id.tv_txn_amount);
        TextView tv_txn_id = v.findViewById(R.id.tv_txn_id);
        TextView tv_txn_type = v.findViewById(R.id.tv_txn_type);
        TextView tv_status = v.findViewById(R.id.tv_STATUS);
        TextView tv_amount = v.findViewById(R.id.tv_amount);
        TextView tv_TXNID = v.findViewById(R.id.tv_TXNID);
        ImageView img_close = v.findViewById(R.id.img_close);
        tv_txn_type.setText(reports.get(position).getMember());
        tv_txn_id.setText(reports.get(position).getTxntype());
        tv_txn_amount.setText(reports.get(position).getMobile());
        tv_txn_date.setText(reports.get(position).getRoperator());
        // Unlike the row, this tv_txn_closing shows the circle, and the status moves to tv_status.
        tv_txn_closing.setText(reports.get(position).getRcircle());
        tv_status.setText(reports.get(position).getStatus());
        // Joins the rupees string resource, a space and the amount; an amount of 50 shows as the
        // symbol followed by " 50".
        tv_amount.setText(context.getResources().getString(R.string.rupees)+ " " +reports.get(position).getAmount());
        tv_TXNID.setText(reports.get(position).getTxnid());
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses the dialog this call opened.
                m_dialog.dismiss();
            }
        });
        // Content is set only after every view is filled, and show() follows so the dialog opens
        // with all fields bound.
        m_dialog.setContentView(v);
        m_dialog.show();
    }
}
