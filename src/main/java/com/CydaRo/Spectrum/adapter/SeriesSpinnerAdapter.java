/*
 * Feeds a Spinner from a list of SeriesRecord entries, showing each record's "SeriesName" string
 * in the shared customer_row layout. The selected view and the dropdown view both come from
 * buildView. The count and the lookup read this class's own list field, which setItems swaps
 * before notifying the spinner.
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
import com.CydaRo.Spectrum.model.SeriesRecord;

import java.util.ArrayList;

public class SeriesSpinnerAdapter extends ArrayAdapter<SeriesRecord> {
    Context context;
    ArrayList<SeriesRecord>items;
    SeriesSpinnerAdapter self;

    /**
     * Holds its own reference to the list, which the overridden getters read.
     */
    public SeriesSpinnerAdapter(Context ctxt, int resource, ArrayList<SeriesRecord>objects) {
        super(ctxt, resource, objects);
        context = ctxt;
        items = objects;
        self = this;
    }

    public View buildView(int position, View convertView, ViewGroup parent){
        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // A new row is inflated on each call and convertView is ignored. The name goes into the
        // layout's tvCustomer view.
        View view = inflater.inflate(R.layout.customer_row, parent, false);
        TextView tvSeries = (TextView)view.findViewById(R.id.tvCustomer);
        String name = "";
        SeriesRecord item = items.get(position);
        Bundle bundle = item.toBundle();
        name = bundle.getString("SeriesName");

        tvSeries.setText(name);

        return view;
    }

    @Override
    public int getCount() {
        // The list must be non-null, or this call throws.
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
    public SeriesRecord getItem(int position) {
        return items.get(position);
    }

    /**
     * The raw ArrayList must contain SeriesRecord elements, or buildView fails when it casts one.
     * After this call, getCount and getItem read the new list.
     */
    public void setItems(ArrayList newItems){
        items = newItems;
        self.notifyDataSetChanged();
    }

}
