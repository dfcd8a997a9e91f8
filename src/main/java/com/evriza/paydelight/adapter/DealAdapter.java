/*
 * Shows Operator items as network images and opens a full-screen dialog with a larger copy of the
 * tapped image. Each row's image URL is read from the Operator's name field and loaded through the
 * shared Volley ImageLoader from CustomVolleyRequest. The same name is passed to showCustomDialog
 * when the image is tapped. The Activity given to the constructor is both the loader's context and
 * the dialog's owner.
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

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Operator;
import com.evriza.paydelight.util.CustomVolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.ViewHolder> {
    private static final String TAG = "LibraryRecyclerViewAdap";
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list by
     * reference and shows changes only after a notify call.
     */
    List<Operator> items = new ArrayList<>();
    private Activity context;

    public DealAdapter(Activity context, ArrayList<Operator> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deals, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DealAdapter.ViewHolder holder, final int position) {
        ImageLoader imageLoader =  CustomVolleyRequest.getInstance(context).getImageLoader();
        // The name string is used as the URL, and the listener shows noimage both while loading
        // and on error.
        imageLoader.get(items.get(position).getName(),
                ImageLoader.getImageListener(holder.image,
                        R.drawable.noimage,
                        R.drawable.noimage));
        // setImageUrl starts the NetworkImageView's own load for the same URL, and the next line
        // sets the Operator's drawable resource on the view straight away.
        holder.image.setImageUrl(items.get(position).getName(), imageLoader);
        holder.image.setImageResource(items.get(position).getImage());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so the dialog gets the URL of the item
                // bound to that row.
                showCustomDialog(items.get(position).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Builds a dialog with no title from dialog_image and loads the URL into img_banner with the
     * same noimage fallback as the rows. A tap on image_3 closes it.
     */
    public void showCustomDialog(String image) {

        final Dialog m_dialog = new Dialog(context);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_image, null);


        final NetworkImageView img_banner = view.findViewById(R.id.img_banner);
        ImageView image_3 = view.findViewById(R.id.image_3);

        ImageLoader imageLoader =  CustomVolleyRequest.getInstance(context).getImageLoader();

        imageLoader.get(image,
                ImageLoader.getImageListener(img_banner,
                        R.drawable.noimage,
                        R.drawable.noimage));
        img_banner.setImageUrl(image, imageLoader);

        image_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
            }
        });
        m_dialog.setContentView(view);
        m_dialog.show();
        // Called after show() so the match-parent width and height apply to the window that is on
        // screen.
        m_dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
