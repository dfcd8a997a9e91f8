/*
 * Inflates row_deals rows for a RecyclerView with a fixed count of eight. onBindViewHolder sets
 * nothing, so each row keeps the look of its layout, and the list given to the constructor does
 * not affect what is shown.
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
import com.evriza.paydelight.model.Operator;

import java.util.ArrayList;
import java.util.List;

public class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.ViewHolder> {
    private static final String TAG = "LibraryRecyclerViewAdap";
    List<Operator> items = new ArrayList<>();
    private Activity context;

    public DealsAdapter(Activity context, ArrayList<Operator> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Leaves items as the empty ArrayList from its initializer.
     */
    public DealsAdapter(Activity context)
    {
        this.context=context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deals, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DealsAdapter.ViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount()
    {
        // This constant count means eight rows appear even when items is empty, or was never set
        // by the one-argument constructor.
        return 8;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout ll_main;
        ImageView image;

        /**
         * None of the declared view fields is looked up from itemView.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
