/*
 * Binds AccountAdjustmentRecord objects to gl_adjust_row rows in a RecyclerView, showing the
 * referenced document type and number, the bill number, and two formatted amounts.
 * onBindViewHolder reads the values from each record's toBundle() under RDocumentType,
 * RDocumentNo, BillNo, AdjustedAmount and AdjustmentAmount. The list, context, click listener and
 * adapter reference are static fields, shared by all instances and overwritten by each new
 * constructor call, and a tap on a row is reported through the holder's onClick with the holder's
 * position.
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
import com.CydaRo.Spectrum.model.AccountAdjustmentRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter to populate custom view -  RecyclerView for "GL Adjust"
 */


public class GlAdjustAdapter extends RecyclerView.Adapter<GlAdjustAdapter.GlAdjustViewHolder> {

    //variable to hold the context passed by the caller
    static Context appContext;

    //adjustment records shown in the list
    static ArrayList<AccountAdjustmentRecord> items;
    DecimalFormat amountFormat = null;

    /**
     * Handed to click listeners as the adapter argument; it always holds the most recently
     * constructed instance.
     */
    static GlAdjustAdapter adapter;


    public GlAdjustAdapter(Context cxt, ArrayList<AccountAdjustmentRecord> lst) {
        appContext = cxt;
        adapter = this;
        items = lst;
        // Prints two decimals with three-digit grouping and half-even rounding, so 12345.678
        // becomes 12,345.68 with default-locale separators.
        amountFormat = new DecimalFormat("##,##,###.00");
    }

    //return total number of elements in the items arrayList
    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(GlAdjustAdapter.GlAdjustViewHolder viewHolder, int position) {
        AccountAdjustmentRecord account = items.get(position);
        Bundle data = account.toBundle();

        String docType = data.getString("RDocumentType");
        String docNo = data.getString("RDocumentNo");
        String billNo = data.getString("BillNo");
        double amount = data.getDouble("AdjustedAmount");
        double adj = data.getDouble("AdjustmentAmount");

        // AdjustedAmount fills amountView and AdjustmentAmount fills adjustmentView; both keep
        // their sign, so a negative value prints with a leading minus.
        String amt = amountFormat.format(amount);
        String adjusted = amountFormat.format(adj);

        viewHolder.amountView.setText(amt);
        viewHolder.adjustmentView.setText(adjusted);
        viewHolder.docTypeView.setText(docType);
        viewHolder.docNoView.setText(docNo);
        // All five fields are set on every bind, so a reused holder never keeps text from the
        // record it showed before.
        viewHolder.billNoView.setText(billNo);
    }


    @Override
    public GlAdjustAdapter.GlAdjustViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_adjust_row, parent, false);

        return new GlAdjustAdapter.GlAdjustViewHolder(view);
    }

    //listener for clicks on the item views
    public interface GlAdjustItemClickListener {
        void onItemClick(GlAdjustAdapter adapter, View view, int position);
    }

    static GlAdjustItemClickListener itemClickListener;

    //view holder class element views
    public static class GlAdjustViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView docTypeView;
        TextView docNoView;
        TextView amountView;
        TextView adjustmentView;
        TextView billNoView;
        TextView adjTextView;


        public GlAdjustViewHolder(View itemView) {
            super(itemView);
            billNoView = (TextView) itemView.findViewById(R.id.tvBillNo);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);

            adjTextView = (TextView) itemView.findViewById(R.id.tvAdjText);

            adjustmentView = (TextView) itemView.findViewById(R.id.tvAdjustment);
            docTypeView = (TextView) itemView.findViewById(R.id.tvDocType);
            docNoView = (TextView) itemView.findViewById(R.id.tvDocNo);

            // Only the row itself registers a click listener, so the position reported is the
            // row's, whichever part of it is tapped.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(adapter, view, getPosition());
            }
        }
    }
}
