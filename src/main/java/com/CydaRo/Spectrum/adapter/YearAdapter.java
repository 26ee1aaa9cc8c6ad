/*
 * Shows accounting years in a RecyclerView list, one year_row per AccountingYearRecord, filling
 * the year, start and end text from the record's Bundle form. The constructor stores the context,
 * the list and itself in static fields, so every view holder reads the same state, and the adapter
 * built most recently is the one click callbacks report. A tap on the whole row, the from text or
 * the to text goes to one OnYearClickListener with the tapped view and the row position, so the
 * listener can tell the three apart by view.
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
import com.CydaRo.Spectrum.model.AccountingYearRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    /**
     * These are static, so building a second YearAdapter replaces the list, context and adapter
     * seen by the holders of the first.
     */
    static Context context;
    static ArrayList<AccountingYearRecord> years;
    static YearAdapter adapterInstance;
    static OnYearClickListener itemClickListener;

    DecimalFormat amountFormat;

    public static class YearViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView yearText;
        TextView fromText;
        TextView toText;

        public YearViewHolder(View view) {
            super(view);
            yearText= (TextView)view.findViewById(R.id.tvYear);
            fromText= (TextView)view.findViewById(R.id.tvFrom);
            toText= (TextView)view.findViewById(R.id.tvTo);

            // Giving each date view its own click listener makes a tap on it reach the listener
            // with that view rather than the row.
            view.setOnClickListener(this);
            fromText.setOnClickListener(this);
            toText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap before setOnItemClickListener has been called is dropped.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(YearAdapter.adapterInstance, view, getPosition());
            }
        }
    }

    public YearAdapter(Context context, ArrayList<AccountingYearRecord> years) {
        YearAdapter.context = context;
        adapterInstance = this;
        YearAdapter.years = years;
        this.amountFormat = new DecimalFormat("##,##,###.00");
    }

    public void setOnItemClickListener(OnYearClickListener listener) {
        YearAdapter.itemClickListener = listener;
    }

    public interface OnYearClickListener {
        public void onItemClick(YearAdapter adapter, View view, int position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than causing a failure.
        if (years != null) {
            return years.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final YearViewHolder holder, int i) {
        // The record is read through toBundle, so the dates are the strings AccountingYearRecord
        // has already converted.
        Bundle year = YearAdapter.years.get(i).toBundle();

        holder.yearText.setText(year.getString("AccountingYear"));
        holder.fromText.setText(year.getString("StartDate"));
        holder.toText.setText(year.getString("LastDate"));
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.year_row, viewGroup, false);
        return new YearViewHolder(itemView);
    }
}
