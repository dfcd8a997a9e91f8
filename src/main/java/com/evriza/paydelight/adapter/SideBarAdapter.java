/*
 * Fills a navigation side bar with a fixed menu of seven entries, each drawn from an icon array
 * and a title array at the same position. Tapping an entry hands its title and position to the
 * registered listener, which decides what the entry does.
 */
package com.evriza.paydelight.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.evriza.paydelight.R;
import com.evriza.paydelight.sharedprefrence.SP;

public class SideBarAdapter extends RecyclerView.Adapter<SideBarAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    Activity ctx;
    SP sp;
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView brief;
        public View lyt_parent;
        public MaterialRippleLayout ll_main;
        ImageView image;
        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            brief = v.findViewById(R.id.brief);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            image = v.findViewById(R.id.image);
            ll_main = v.findViewById(R.id.ll_main);
        }
    }

    /**
     * Icons must stay in the same order and count as head: getItemCount uses head.length and
     * onBindViewHolder indexes this array by that position, so a shorter array throws at bind
     * time.
     */
    private int[] head_icon = new int[]{
           R.drawable.home,
           R.drawable.ic_baseline_menu_book_24,
           R.drawable.deals,
           R.drawable.report,
           R.drawable.rate_us,
           R.drawable.privacy,
           R.drawable.logout
    };


    private String[] head;

    public SideBarAdapter(Activity ctx) {
        this.ctx = ctx;
        // These titles are also the strings passed to the listener, so any receiver matching on
        // them must change along with them.
        head = new String[]{"Home","Knowledge Bank","Deals","Reports","Rate Us","Privacy Policy","Logout"};
        sp = new SP(ctx);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_side_bar, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.image.setImageResource(head_icon[position]);
        holder.title.setText(head[position]);
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,  head[position], position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return head.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
