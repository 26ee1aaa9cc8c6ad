/*
 * Shows ReportRow entries as inv_calc_row rows in a RecyclerView, each with a description, a
 * percentage and an amount. Each row's values are read by key from the record's toBundle() output,
 * and the numbers pass through one DecimalFormat. A number that is exactly zero is left blank. The
 * listener, the adapter reference and the list are static, so the nested holder's click handler
 * can reach them without holding an adapter, and the listener always receives the most recently
 * constructed adapter.
 */
package com.CydaRo.Spectrum.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CydaRo.Spectrum.R;
import com.CydaRo.Spectrum.model.ReportRow;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceCalcAdapter extends RecyclerView.Adapter<InvoiceCalcAdapter.InvoiceCalcViewHolder> {

    /**
     * Static, so every instance shares it. The click handler calls it only when it is non-null.
     */
    static OnItemClickListener listener;
    static InvoiceCalcAdapter currentAdapter;
    static ArrayList<ReportRow>items;
    static Context context;
    DecimalFormat formatter;

    /**
     * Each call overwrites the static context, list and currentAdapter, so any earlier instance
     * now reads the new list as well.
     */
    public InvoiceCalcAdapter(Context ctxt, ArrayList<ReportRow> collection){
        context = ctxt;
        currentAdapter = this;
        items = collection;
        // DecimalFormat takes the grouping size from the last group, so this groups by three. In a
        // locale that uses comma and dot, 1234567.5 becomes "1,234,567.50". There is no '0' before
        // the point, so 0.5 becomes ".50".
        formatter = new DecimalFormat("##,##,###.00");
    }

    public interface OnItemClickListener{
        public void onItemClick(InvoiceCalcAdapter adapter, View view, int position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked to read from it.
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public InvoiceCalcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inv_calc_row, parent, false);

        InvoiceCalcViewHolder holder = new InvoiceCalcViewHolder(v);

        return holder;

    }

    @Override
    public void onBindViewHolder(InvoiceCalcViewHolder holder, int position) {
        Bundle bundle = items.get(position).toBundle();
        String desc = bundle.getString("Description");
        double percentage = bundle.getDouble("Percentage");
        double amount = bundle.getDouble("Amount");
        String pText = "";
        String aMount = "";
        boolean bold = bundle.getBoolean("FontBold");

        // Both branches set the typeface because holders are recycled. Without the else branch, a
        // bold amount would carry over to the next row bound into that holder.
        if(bold){
            holder.amount.setTypeface(null, Typeface.BOLD);
        }else{
            holder.amount.setTypeface(null, Typeface.NORMAL);
        }

        // A value of exactly zero stays blank instead of showing ".00". For example, percentage 0
        // and amount 250 display "" and "250.00".
        if(percentage != 0.00)
            pText = formatter.format(percentage);
        if(amount != 0.00)
            aMount = formatter.format(amount);

        holder.description.setText(desc);
        holder.percentage.setText(pText);
        holder.amount.setText(aMount);
    }

    public static class InvoiceCalcViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView description;
        TextView percentage;
        TextView amount;
        public InvoiceCalcViewHolder(View itemView) {
            super(itemView);
            description =(TextView)itemView.findViewById(R.id.tvDesc);
            percentage =(TextView)itemView.findViewById(R.id.tvPerc);
            amount =(TextView)itemView.findViewById(R.id.tvAmount);

            // The holder is its own row click handler, so a tap anywhere on the row goes to
            // onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                // Reports the holder's current position, which indexes the shared static list.
                listener.onItemClick(currentAdapter, view, getPosition());
            }
        }
    }

}
