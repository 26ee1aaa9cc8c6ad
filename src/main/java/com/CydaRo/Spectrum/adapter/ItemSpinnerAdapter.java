/*
 * Feeds a Spinner from a list of OrderProductStore records, showing each record's "ItemName"
 * string in a customer_row layout. The closed view and the dropdown view both come from buildView.
 * The count, the lookup and setItems all use this class's own list field, so replacing that list
 * changes what the spinner shows after notifyDataSetChanged.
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

public class ItemSpinnerAdapter extends ArrayAdapter<OrderProductStore> {
    Context context;
    ArrayList<OrderProductStore>items;
    ItemSpinnerAdapter self;

    /**
     * Keeps its own reference to the list passed in. The overridden getters read from this
     * reference.
     */
    public ItemSpinnerAdapter(Context ctxt, int resource, ArrayList<OrderProductStore>objects) {
        super(ctxt, resource, objects);
        context = ctxt;
        items = objects;
        self = this;
    }

    public View buildView(int position, View convertView, ViewGroup parent){
        // The context must be an Activity, because it is cast to one to get the inflater. Any
        // other Context throws ClassCastException.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // A new row is inflated on each call, and convertView is not reused.
        View view = inflater.inflate(R.layout.customer_row, parent, false);
        TextView tvItem = (TextView)view.findViewById(R.id.tvCustomer);
        String itemName = "";
        OrderProductStore item = items.get(position);
        Bundle bundle = item.toBundle();
        itemName = bundle.getString("ItemName");

        tvItem.setText(itemName);

        return view;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, or this throws.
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
     * The parameter is a raw ArrayList, so its elements must still be OrderProductStore, or
     * buildView fails when it reads them. After this call, getCount and getItem use the new list.
     */
    public void setItems(ArrayList newItems){
        items = newItems;
        self.notifyDataSetChanged();
    }
}
