/*
 * Binds each Operator to a row_billers row showing its name. Tapping the name opens
 * DTHRechargeActivity with the operator's id and name as extras, so the recharge screen knows
 * which operator was picked.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.DTHRechargeActivity;
import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Operator;

import java.util.ArrayList;

/**
 * Lists DTH operators by name. Tapping a name opens DTHRechargeActivity for that operator.
 */
public class DTHOperatorAdapter extends RecyclerView.Adapter<DTHOperatorAdapter.MyViewHolder> {

    ArrayList<Operator> operators = new ArrayList<>();
    private Activity context;

    public DTHOperatorAdapter(Activity context, ArrayList<Operator> operators) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so getItemCount and the rows reflect later
        // changes made to that list.
        this.operators = operators;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_billers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_name.setText(operators.get(position).getName());

        // Only the name TextView is clickable, not the whole row. position is fixed at bind time,
        // and the operator at that index is looked up when tapped.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,DTHRechargeActivity.class);
                intent.putExtra("id_operator",operators.get(position).getId());
                intent.putExtra("name",operators.get(position).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
