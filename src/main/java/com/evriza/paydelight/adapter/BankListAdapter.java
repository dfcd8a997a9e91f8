/*
 * Feeds a spinner from a list of Billers: getView and getDropDownView both delegate to
 * createItemView, which inflates the resource layout and labels textView2 with the biller's name
 * followed by its account in parentheses.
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

public class BankListAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    /**
     * Same list given to the superclass, so its count and this lookup by position agree.
     */
    private final List<Billers> items;

    String for_mass;

    public BankListAdapter(Context context, int resource, List objects) {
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
        final View view = mInflater.inflate(mResource, parent, false);

        TextView textView2 = view.findViewById(R.id.textView2);
        Billers item = items.get(position);
        // A name of Main with account 001 shows as Main (001); a null account shows as Main
        // (null), since string concatenation prints null.
        textView2.setText(item.getName()+" ("+item.getAccount()+")");


        return view;
    }


}
