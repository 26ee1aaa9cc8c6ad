/*
 * Feeds a Spinner from a list of OrderProductStore records, showing each record's "TaxDescription"
 * string in the shared customer_row layout. The selected view and the dropdown view both come from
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
import com.CydaRo.Spectrum.model.OrderProductStore;

import java.util.ArrayList;

public class TaxSpinnerAdapter extends ArrayAdapter<OrderProductStore> {
    Context context;
    ArrayList<OrderProductStore>items;
    TaxSpinnerAdapter self;

    /**
     * Keeps its own list reference, which the overridden count and lookup read.
     */
    public TaxSpinnerAdapter(Context ctxt, int resource, ArrayList<OrderProductStore>objects) {
        super(ctxt, resource, objects);
        context = ctxt;
        items = objects;
        self = this;
    }

    public View buildView(int position, View convertView, ViewGroup parent){
        // The context must be an Activity, since the cast that gets its inflater throws
        // ClassCastException otherwise.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // A new row is inflated per call without reusing convertView. The tax description goes
        // into the layout's tvCustomer view.
        View view = inflater.inflate(R.layout.customer_row, parent, false);
        TextView tvItem = (TextView)view.findViewById(R.id.tvCustomer);
        String itemName = "";
        OrderProductStore item = items.get(position);
        Bundle bundle = item.toBundle();
        itemName = bundle.getString("TaxDescription");

        tvItem.setText(itemName);

        return view;
    }

    @Override
    public int getCount() {
        // The list must be non-null, or this throws.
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
    public OrderProductStore getItem(int position) {
        return items.get(position);
    }

    /**
     * The raw ArrayList must contain OrderProductStore elements, or buildView fails when it casts
     * one. From this call on, getCount and getItem read the new list.
     */
    public void setItems(ArrayList newItems){
        items = newItems;
        self.notifyDataSetChanged();
    }
}
