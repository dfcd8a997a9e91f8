/*
 * Feeds a spinner from a list of Billers, showing only each biller's name: getView and
 * getDropDownView both call createItemView, which inflates the resource layout and sets textView2.
 */
package com.evriza.paydelight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Billers;

import java.util.List;

public class BillerAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    /**
     * Same list given to the superclass, so its count and this lookup by position agree; elements
     * must be Billers, or createItemView fails with ClassCastException.
     */
    private final List<Billers> items;

    String for_mass;

    public BillerAdapter(Context context, int resource, List objects) {
        super(context, resource, 0, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row; convertView is ignored.
        final View view = mInflater.inflate(mResource, parent, false);

        TextView textView2 = view.findViewById(R.id.textView2);
        Billers item = items.get(position);
        textView2.setText(item.getName());


        return view;
    }


}
