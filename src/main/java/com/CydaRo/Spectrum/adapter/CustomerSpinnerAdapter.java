/*
 * Populates a Spinner with AccountRecord entries. getView and getDropDownView both go through
 * getCustomView, which inflates customer_row and shows each record's AccountName bundle value.
 * Size and item lookups come from the items field, so setItems replaces what the spinner sees and
 * refreshes it in one step.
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
 * Adapter for populating the customer Spinner items
 */

public class CustomerSpinnerAdapter extends ArrayAdapter<AccountRecord> {

    Context appContext;
    ArrayList<AccountRecord> items;
    CustomerSpinnerAdapter self;

    public CustomerSpinnerAdapter(Context context, int resource, ArrayList<AccountRecord> items) {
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
        // The context passed to the constructor must be an Activity for this cast to succeed;
        // convertView is not reused, so every call inflates a new row.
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
        // Without this notify, the spinner would keep its old count and rows after the list swap.
        self.notifyDataSetChanged();
    }
}
