/*
 * Presents a pick list of operators, each with a name and a drawable icon. Tapping either the row
 * or the icon stores the operator's id and name in SP and then leaves the screen through
 * onBackPressed. The choice is handed back only through SP, not through a result or intent.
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
import com.evriza.paydelight.sharedprefrence.SP;

import java.util.ArrayList;
import java.util.List;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.ViewHolder> {
    private static final String TAG = "LibraryRecyclerViewAdap";
    List<Operator> items = new ArrayList<>();
    private Activity context;

    public OperatorAdapter(Activity context, ArrayList<Operator> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_operator, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getImage() returns a drawable resource id, not a URL, so the icon is set directly with
        // setImageResource.
        holder.nameText.setText(items.get(position).getName());
        holder.image.setImageResource(items.get(position).getImage());
        // The row and the icon share the same action, so a tap on either selects the operator.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new SP is created from the Activity on each tap. Both values are written
                // before onBackPressed, so they are stored before the screen closes.
                SP sp=new SP(context);
                sp.setoperatorid(items.get(position).getId());
                sp.setoperatorname(items.get(position).getName());
                context.onBackPressed();
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SP sp=new SP(context);
                sp.setoperatorid(items.get(position).getId());
                sp.setoperatorname(items.get(position).getName());
                context.onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout ll_main;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            // The name TextView has the id choosestorynametext in row_operator.
            nameText = itemView.findViewById(R.id.choosestorynametext);
            ll_main = itemView.findViewById(R.id.ll_main);
            image = itemView.findViewById(R.id.image);

        }
    }
}
