/*
 * Feeds a Spinner from a list of StoreRecord entries, showing each record's "StoreName" string in
 * the shared customer_row layout. The selected view and the dropdown view both come from
 * buildView. The count and the item lookup use this class's own list field, which setItems
 * replaces before notifying the spinner to redraw.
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
import com.CydaRo.Spectrum.model.StoreRecord;

import java.util.ArrayList;

public class StoreSpinnerAdapter extends ArrayAdapter<StoreRecord> {
    Context context;
    ArrayList<StoreRecord>items;
    StoreSpinnerAdapter self;

    /**
     * Stores its own reference to the list, and the overridden getters read through it.
     */
    public StoreSpinnerAdapter(Context ctxt, int resource, ArrayList<StoreRecord>objects) {
        super(ctxt, resource, objects);
        context = ctxt;
        items = objects;
        self = this;
    }

    public View buildView(int position, View convertView, ViewGroup parent){
        // The context must be an Activity, because the cast to get its inflater throws for any
        // other Context.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // Inflates a fresh row on every call instead of reusing convertView. The store name goes
        // into the tvCustomer view.
        View view = inflater.inflate(R.layout.customer_row, parent, false);
        TextView tvStore = (TextView)view.findViewById(R.id.tvCustomer);
        String name = "";
        StoreRecord item = items.get(position);
        Bundle bundle = item.toBundle();
        name = bundle.getString("StoreName");

        tvStore.setText(name);

        return view;
    }

    @Override
    public int getCount() {
        // Throws if the list is null, so construct with a non-null list.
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
    public StoreRecord getItem(int position) {
        return items.get(position);
    }

    /**
     * The raw ArrayList must hold StoreRecord elements, or buildView fails on the cast. getCount
     * and getItem switch to the new list.
     */
    public void setItems(ArrayList newItems){
        items = newItems;
        self.notifyDataSetChanged();
    }
}
