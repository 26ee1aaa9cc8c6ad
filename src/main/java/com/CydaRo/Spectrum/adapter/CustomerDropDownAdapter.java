/*
 * Feeds AccountRecord rows to an adapter-backed list widget, with the selected view and the
 * drop-down list both drawn by getCustomView using customer_row and each record's AccountName
 * bundle value. The count and item lookups use the items field rather than the superclass list, so
 * a list swapped in by setItems drives both.
 */
package com.CydaRo.Spectrum.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.CydaRo.Spectrum.R;
import com.CydaRo.Spectrum.model.AccountRecord;

import java.util.ArrayList;

/**
 * Adapter for populating the customer list
 */

public class CustomerDropDownAdapter extends ArrayAdapter<AccountRecord> {

    Context appContext;
    ArrayList<AccountRecord> items;
    CustomerDropDownAdapter self;

    public CustomerDropDownAdapter(Context context, int resource, ArrayList<AccountRecord> items) {
        super(context, resource, items);
        appContext = context;
        this.items = items;
        self = this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Casting to Activity requires the constructor's context to be one, or a
        // ClassCastException follows; each call inflates a fresh row and ignores convertView.
        LayoutInflater inf = ((Activity) appContext).getLayoutInflater();
        View view = inf.inflate(R.layout.customer_row, parent, false);
        TextView nameView = (TextView) view.findViewById(R.id.tvCustomer);

        String name = items.get(position).toBundle().getString("AccountName");
        nameView.setText(name);

        return view;
    }

    @Override
    public AccountRecord getItem(int position) {return items.get(position);}

    public void setItems(ArrayList lst) {
        items = lst;
        // Notifying after the swap makes the widget request getCount and the views again from the
        // new list.
        self.notifyDataSetChanged();
    }
}
