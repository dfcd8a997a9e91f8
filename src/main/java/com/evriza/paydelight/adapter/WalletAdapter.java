/*
 * Shows wallet ledger entries as rows with type, date, transaction id, closing balance and a
 * signed, coloured amount. The amount's sign and colour come from the transaction type: DEBIT gets
 * a red minus, and CREDIT or any other type a green plus. setListData swaps in a new list and
 * redraws every row.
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
import com.evriza.paydelight.model.Wallet;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;

import java.util.ArrayList;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.MyViewHolder> {
    private Activity context;
    private OnItemClickListener mOnItemClickListener;
    SP sp;
    CustomeProgressDialog customeProgressDialog1;
    public interface OnItemClickListener {
        void onItemClick(View view, String obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Replaced by the constructor's argument, and again by each setListData call.
     */
    ArrayList<Wallet> entries = new ArrayList<>();

    public WalletAdapter(Activity context, ArrayList<Wallet> entries) {
        this.context = context;
        this.entries = entries;
        sp = new SP(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_txn_closing, tv_txn_date, tv_txn_amount, tv_txn_id, tv_txn_type;
        LinearLayout ll_main, ll_top;
        ImageView img_delete;

        public MyViewHolder(View view) {
            super(view);
            tv_txn_closing = view.findViewById(R.id.tv_txn_closing);
            tv_txn_date = view.findViewById(R.id.tv_txn_date);
            tv_txn_amount = view.findViewById(R.id.tv_txn_amount);
            tv_txn_id = view.findViewById(R.id.tv_txn_id);
            tv_txn_type = view.findViewById(R.id.tv_txn_type);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wallet, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_txn_type.setText(entries.get(position).getTxntype());
        holder.tv_txn_date.setText(entries.get(position).getDate());
        // The closing balance is prefixed with the rupees string resource and a space.
        holder.tv_txn_closing.setText(context.getResources().getString(R.string.rupees)+ " " +entries.get(position).getClosing());
        holder.tv_txn_id.setText(entries.get(position).getTxnid());
        // Matching ignores case, so "credit" and "Credit" both count; getTxntype must not be null,
        // or this call throws. Example: type "Debit" with amount "200" lands in the second branch
        // and shows "- 200" in red.
        if(entries.get(position).getTxntype().equalsIgnoreCase("CREDIT")) {
            // Each branch sets the colour as well as the text because holders are recycled:
            // without it, a red debit colour would carry over onto a later credit row.
            holder.tv_txn_amount.setTextColor(context.getResources().getColor(R.color.green_light));
            holder.tv_txn_amount.setText("+ " +entries.get(position).getAmount());
        }

        else if(entries.get(position).getTxntype().equalsIgnoreCase("DEBIT")) {
            holder.tv_txn_amount.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_txn_amount.setText("- " +entries.get(position).getAmount());
        }
        else {
            // Any type other than CREDIT or DEBIT, such as "REFUND", is shown like a credit.
            holder.tv_txn_amount.setTextColor(context.getResources().getColor(R.color.green_light));
            holder.tv_txn_amount.setText("+ " +entries.get(position).getAmount());
        }

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Keeps the new list by reference and calls notifyDataSetChanged, which rebinds all rows
     * rather than animating individual changes.
     */
    public void setListData(ArrayList<Wallet> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

}
