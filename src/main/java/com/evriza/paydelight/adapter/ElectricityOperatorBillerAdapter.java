/*
 * Lists electricity billers by name. Tapping a name opens ElectricityActivity and passes that
 * biller's name, id and field name as intent extras. The Activity passed in both starts the next
 * screen and builds the SP instance made at construction.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.ElectricityActivity;
import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Billers;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;

import java.util.ArrayList;

public class    ElectricityOperatorBillerAdapter extends RecyclerView.Adapter<ElectricityOperatorBillerAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so rows reflect that list by
     * reference.
     */
    ArrayList<Billers> billers = new ArrayList<>();
    private Activity context;
    SP sp;
    CustomeProgressDialog customeProgressDialog1;
    /**
     * Stored by setOnItemClickListener, but the row click in onBindViewHolder starts
     * ElectricityActivity itself and never calls it.
     */
    private OnItemClickListener mOnItemClickListener;

    public ElectricityOperatorBillerAdapter(Activity context, ArrayList<Billers> billers) {
        this.context = context;
        this.billers = billers;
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
                .inflate(R.layout.row_billers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Only the name is shown, but the id and field name from the same Billers item travel in
        // the intent on click.
        holder.tv_name.setText(billers.get(position).getName());

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys are name, bill_id and field_name, and the receiving activity has
                // to read these same keys. The position is the one captured when the row was
                // bound.
                Intent intent=new Intent(context,ElectricityActivity.class);
                intent.putExtra("name",billers.get(position).getName());
                intent.putExtra("bill_id",billers.get(position).getId());
                intent.putExtra("field_name",billers.get(position).getField_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return billers.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        public MyViewHolder(View view) {
            super(view);



            tv_name = view.findViewById(R.id.tv_name);


        }
    }


}
