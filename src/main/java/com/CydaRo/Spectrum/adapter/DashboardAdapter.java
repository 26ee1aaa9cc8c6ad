/*
 * Binds LedgerEntry objects to dashboard rows in a RecyclerView, showing only the account name and
 * the formatted amount. onCreateViewHolder inflates the rows, onBindViewHolder fills them from
 * each entry's toBundle() values, and the holder's onClick sends taps to the listener given to
 * setItemClickListener. The list, context, listener and adapter reference are static fields, so
 * every instance shares them and the newest constructor call replaces them.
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
import com.CydaRo.Spectrum.model.LedgerEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter to populate custom view -  RecyclerView for Dashboard
 */

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    /**
     * Reported as the adapter to click listeners; each constructor overwrites it.
     */
    static DashboardAdapter adapter;  // this class instance
    //variable to hold the context passed by the caller
    static Context appContext;

    //entries shown in the list
    static ArrayList<LedgerEntry> items;
    DecimalFormat amountFormat = null;

    //set the listener for item clicks
    public void setItemClickListener(DashboardAdapter.DashboardItemClickListener listener){
        // Static, so it applies to the holders of every DashboardAdapter instance.
        itemClickListener = listener;
    }

    public DashboardAdapter(Context cxt, ArrayList<LedgerEntry> lst) {
        appContext = cxt;
        adapter = this;
        items = lst;
        // The pattern groups by three digits and always prints two decimals: 98765.4 gives
        // 98,765.40, with separators taken from the default locale.
        amountFormat = new DecimalFormat("##,##,###.00");
    }

    //return total number of elements in the items arrayList
    @Override
    public int getItemCount() {
        // A null list produces an empty view rather than an exception.
        if(items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(DashboardAdapter.DashboardViewHolder viewHolder, int position) {
        LedgerEntry ledgerEntry = items.get(position);
        Bundle data = ledgerEntry.toBundle();

        String accName = data.getString("AccountName");
        // The sign is kept and no Dr or Cr label is shown, so -250 formats as -250.00.
        double amount = data.getDouble("Amount");

        String amt = amountFormat.format(amount);

        viewHolder.nameView.setText(accName);
        viewHolder.amountView.setText(amt);
    }


    @Override
    public DashboardAdapter.DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_row, parent, false);

        return new DashboardAdapter.DashboardViewHolder(view);
    }

    //listener for clicks on the item views
    public interface DashboardItemClickListener {
        void onItemClick (DashboardAdapter adapter, View view, int position);
    }

    static DashboardAdapter.DashboardItemClickListener itemClickListener;

    //view holder class element views
    public static class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView amountView;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);

            // Clicks on the row, the name or the amount all reach onClick, which reports the
            // holder's position.
            itemView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            amountView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(adapter, view, getPosition());
            }
        }
    }
}
