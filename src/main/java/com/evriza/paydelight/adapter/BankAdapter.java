/*
 * Feeds a spinner from a list of Bank objects: getView and getDropDownView both call
 * createItemView, so the closed spinner and each drop-down entry show the same row, which is the
 * inflated resource layout with the bank's name in textView2.
 */
package com.evriza.paydelight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evriza.paydelight.R;
import com.evriza.paydelight.model.Bank;

import java.util.List;

public class BankAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    /**
     * Same list given to the superclass, so its count and this lookup by position agree; elements
     * must be Bank objects, or createItemView fails with ClassCastException.
     */
    private final List<Bank> items;

    String for_mass;

    public BankAdapter(Context context, int resource, List objects) {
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
        Bank item = items.get(position);
        textView2.setText(item.getName());


        return view;
    }
}
