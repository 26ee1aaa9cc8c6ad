/*
 * Supplies BranchRecord rows to a Spinner and uses one customer_row layout for both the closed
 * view and the drop-down list, with the text taken from each record's BranchName bundle value.
 * getCount and getItem read the local items field, so after setItems the spinner sees the list
 * passed in once the refresh runs.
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
import com.CydaRo.Spectrum.model.BranchRecord;

import java.util.ArrayList;

/**
 * Adapter for populating the branch Spinner items
 */

public class BranchSpinnerAdapter extends ArrayAdapter<BranchRecord> {

    Context appContext;
    ArrayList<BranchRecord> items;
    BranchSpinnerAdapter self;

    public BranchSpinnerAdapter(Context context, int resource, ArrayList<BranchRecord> items) {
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
        // The context must be an Activity, otherwise this cast throws ClassCastException; a new
        // row is inflated on every call and convertView is not used.
        LayoutInflater inf = ((Activity) appContext).getLayoutInflater();

        View view = inf.inflate(R.layout.customer_row, parent, false);
        TextView nameView = (TextView) view.findViewById(R.id.tvCustomer);

        String name = items.get(position).toBundle().getString("BranchName");
        nameView.setText(name);

        return view;
    }

    @Override
    public BranchRecord getItem(int position) {return items.get(position);}

    public void setItems(ArrayList lst) {
        items = lst;
        // Replacing the field without notifying would leave the spinner showing stale rows and a
        // stale count.
        self.notifyDataSetChanged();
    }
}
