/*
 * Binds VoucherLine objects to gl_entry_row rows in a RecyclerView, showing the account, the
 * narration, the amount without its sign with a Dr or Cr label, and an adjustment marker.
 * onBindViewHolder reads each line's toBundle() values and shows the marker only when the
 * AdjustmentDetails flag is true. Taps on the row or on the marker go to one static listener,
 * which can tell them apart by the view it receives. The list, context, listener and adapter
 * reference are static and shared by all instances.
 */
package com.CydaRo.Spectrum.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CydaRo.Spectrum.R;
import com.CydaRo.Spectrum.model.VoucherLine;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter to populate custom view -  RecyclerView for GlEntry
 */
public class GlEntryAdapter extends RecyclerView.Adapter<GlEntryAdapter.GlEntryViewHolder> {

    //variable to hold the context passed by the caller
    static Context appContext;

    //entries shown in the list
    static ArrayList<VoucherLine> items;
    DecimalFormat amountFormat = null;

    /**
     * Sent to click listeners as the adapter; each constructor replaces it with the newest
     * instance.
     */
    static GlEntryAdapter adapter;

    //set the listener for item clicks
    public void setItemClickListener(GlEntryAdapter.GlEntryItemClickListener listener) {
        // Stored statically, so every holder of every instance reports to this one listener.
        itemClickListener = listener;
    }

    public GlEntryAdapter(Context cxt, ArrayList<VoucherLine> lst) {
        appContext = cxt;
        adapter = this;
        items = lst;
        // Always prints two decimals with three-digit grouping: 4500 becomes 4,500.00, using
        // default-locale separators.
        amountFormat = new DecimalFormat("##,##,###.00");
    }

    //return total number of elements in the items arrayList
    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(GlEntryAdapter.GlEntryViewHolder viewHolder, int position) {
        VoucherLine eachItem = items.get(position);
        Bundle data = eachItem.toBundle();

        String account = data.getString("AccountName");
        String narration = data.getString("Narration");
        double amount = data.getDouble("Amount");
        // A negative amount is a credit, so the label is Cr and the sign is dropped: -320.5 prints
        // 320.50 Cr, and zero or positive amounts are labelled Dr.
        if (amount < 0.00D) {
            viewHolder.typeView.setText("Cr");
            amount = amount * -1.00D;   //invert the sign to positive

        } else {
            viewHolder.typeView.setText("Dr");
        }
        String amt = amountFormat.format(amount);

        viewHolder.accountView.setText(account);
        viewHolder.narrationView.setText(narration);
        viewHolder.amountView.setText(amt);

        // Bundle.getBoolean returns false when the key is absent, so a line without the flag hides
        // the marker.
        boolean adjustmentDetails = data.getBoolean("AdjustmentDetails");
        if (adjustmentDetails) {
            viewHolder.adjustmentIconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so the row layout stays the same whether the
            // marker shows or not.
            viewHolder.adjustmentIconView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public GlEntryAdapter.GlEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_entry_row, parent, false);

        return new GlEntryAdapter.GlEntryViewHolder(view);
    }

    //listener for clicks on the item views
    public interface GlEntryItemClickListener {
        void onItemClick(GlEntryAdapter adapter, View view, int position);
    }

    static GlEntryItemClickListener itemClickListener;

    //view holder class element views
    public static class GlEntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView typeView;
        TextView accountView;
        TextView narrationView;
        TextView amountView;
        TextView adjustmentIconView;    //shown when the AdjustmentDetails flag is true


        public GlEntryViewHolder(View itemView) {
            super(itemView);
            accountView = (TextView) itemView.findViewById(R.id.tvAccount);
            narrationView = (TextView) itemView.findViewById(R.id.tvNarration);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);

            typeView = (TextView) itemView.findViewById(R.id.tvType);
            adjustmentIconView = (TextView) itemView.findViewById(R.id.ivAdj);

            itemView.setOnClickListener(this);
            // The marker has its own listener, so a tap on it arrives with the marker as the view
            // argument rather than the row.
            adjustmentIconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(adapter, view, getPosition());
            }
        }
    }
}
