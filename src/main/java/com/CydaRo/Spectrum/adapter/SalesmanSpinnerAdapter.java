/*
 * Feeds a Spinner from a list of SalesmanRecord entries, showing each record's "SalesmanName"
 * string in the shared customer_row layout. The closed view and the dropdown view both come from
 * buildView. The count and the item lookup read this class's own list field, which setItems
 * replaces before asking the spinner to refresh.
 */
package com.CydaRo.Spectrum.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.CydaRo.Spectrum.R;
import com.CydaRo.Spectrum.model.SalesmanRecord;

import java.util.ArrayList;

public class SalesmanSpinnerAdapter extends ArrayAdapter<SalesmanRecord> {
    Context context;
    ArrayList<SalesmanRecord>items;
    SalesmanSpinnerAdapter self;

    /**
     * Keeps its own reference to the list, and the overridden count and lookup read through it.
     */
    public SalesmanSpinnerAdapter(Context ctxt, int resource, ArrayList<SalesmanRecord>objects) {
        super(ctxt, resource, objects);
        context = ctxt;
        items = objects;
        self = this;
    }

    public View buildView(int position, View convertView, ViewGroup parent){
        // The context must be an Activity, because the cast that gets its inflater throws
        // ClassCastException for any other Context.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // Inflates a fresh row on every call without reusing convertView. The text goes into the
        // layout's tvCustomer view.
        View view = inflater.inflate(R.layout.customer_row, parent, false);
        TextView tvSalesman = (TextView)view.findViewById(R.id.tvCustomer);
        String name = "";
        SalesmanRecord item = items.get(position);
        Bundle bundle = item.toBundle();
        name = bundle.getString("SalesmanName");

        tvSalesman.setText(name);

        return view;
    }

    @Override
    public int getCount() {
        // Throws if the list is null, so the list passed in must be non-null.
        return items.size();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Nullable
    @Override
    public SalesmanRecord getItem(int position) {
        return items.get(position);
    }

    /**
     * The raw ArrayList must hold SalesmanRecord elements, or buildView fails on the cast when it
     * reads one. getCount and getItem use the new list from then on.
     */
    public void setItems(ArrayList newItems){
        items = newItems;
        self.notifyDataSetChanged();
    }
}
