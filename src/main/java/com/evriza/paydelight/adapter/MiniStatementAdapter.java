/*
 * Renders wallet mini-statement entries: the type, date and narration as plain text, and the
 * amount with a sign and colour chosen from the transaction type. CREDIT gives a green "+ " amount
 * and DEBIT a red "- " amount. Any other type falls back to a green "+ ".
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

import java.util.ArrayList;

public class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list, which the adapter reads by reference.
     */
    ArrayList<Wallet> entries = new ArrayList<>();
    private Activity context;

    public MiniStatementAdapter(Activity context, ArrayList<Wallet> entries) {
        this.context = context;
        this.entries = entries;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mini_statement, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_txn_type.setText(entries.get(position).getTxntype());

        holder.tv_txn_date.setText(entries.get(position).getDate());
        holder.tv_narration.setText(entries.get(position).getNarration());

        // The checks ignore case and need a non-null transaction type. For example, type "debit"
        // with amount 100 shows "- 100" in red, while "REFUND" shows "+ 100" in green.
        if(entries.get(position).getTxntype().equalsIgnoreCase("CREDIT"))
        {
            holder.tv_txn_amount.setTextColor(context.getResources().getColor(R.color.green_light));
            holder.tv_txn_amount.setText("+ "+entries.get(position).getAmount());

        }else if(entries.get(position).getTxntype().equalsIgnoreCase("DEBIT"))
        {
            holder.tv_txn_amount.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_txn_amount.setText("- "+entries.get(position).getAmount());
        }else
        {
            // Colour and text are set in every branch, so a recycled row never keeps the previous
            // entry's sign or colour.
            holder.tv_txn_amount.setTextColor(context.getResources().getColor(R.color.green_light));
            holder.tv_txn_amount.setText("+ "+entries.get(position).getAmount());
        }

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        ImageView img_delete;
        TextView tv_txn_type,tv_narration,tv_txn_date,tv_txn_amount;
        LinearLayout ll_top;

        /**
         * Only the four TextViews are looked up from the row layout.
         */
        public MyViewHolder(View view) {
            super(view);

            tv_txn_date = view.findViewById(R.id.tv_txn_date);
            tv_txn_amount=view.findViewById(R.id.tv_txn_amount);
            tv_narration=view.findViewById(R.id.tv_narration);
            tv_txn_type=view.findViewById(R.id.tv_txn_type);

        }
    }


}
