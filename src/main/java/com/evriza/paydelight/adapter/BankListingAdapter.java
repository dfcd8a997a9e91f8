/*
 * Shows saved bank details in a RecyclerView, one row_bank_detail_listing row per Billers entry.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its text views once.
 * onBindViewHolder then fills account number, bank name, IFSC and name from the entry at the given
 * position. The adapter keeps the caller's list rather than a copy, so the row count follows that
 * list.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Billers;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;

import java.util.ArrayList;

public class BankListingAdapter extends RecyclerView.Adapter<BankListingAdapter.MyViewHolder> {
    ArrayList<Billers> banks = new ArrayList<>();
    private Activity context;
    CustomeProgressDialog customeProgressDialog1;
    Dialog m_dialog;
    SP sp;
    View view;
    private OnItemClickListener mOnItemClickListener;

    public BankListingAdapter(Activity context, ArrayList<Billers> banks) {
        this.context = context;
        this.banks = banks;
        sp = new SP(context);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view field is overwritten on every inflation, so it only ever holds the most
        // recently created row.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_detail_listing, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each bind reads banks.get(position) four times; tv_branch is found by the holder but not
        // set here.
        holder.tv_acc_no.setText(banks.get(position).getAccount());
        holder.tv_bank_name.setText(banks.get(position).getBank());
        holder.tv_ifsc.setText(banks.get(position).getIfsc());
        holder.tv_name.setText(banks.get(position).getName() );


    }


    @Override
    public int getItemCount() {
        return banks.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String viewModel, int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView tv_acc_no,tv_bank_name,tv_branch,tv_ifsc,tv_name,tv_date;
        ImageView img_delete;
        LinearLayout ll_top,ll_main;

        public MyViewHolder(View view) {
            super(view);

            // Lookups happen once per holder, so binding a recycled row does not search the view
            // tree again.
            tv_name= view.findViewById(R.id.tv_name);
            tv_ifsc= view.findViewById(R.id.tv_ifsc);
            tv_bank_name= view.findViewById(R.id.tv_bank_name);
            tv_branch= view.findViewById(R.id.tv_branch);
            tv_acc_no= (TextView)view. findViewById(R.id.tv_acc_no);

        }
    }


}
