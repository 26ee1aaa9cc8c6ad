/*
 * Shows NameValueRecord entries as inv_docs_row rows in a RecyclerView, each pairing a field name
 * with its value. Each record is turned into a Bundle and its two strings are copied into the row
 * unchanged. The listener, the adapter reference and the list are static and shared by all
 * instances, so the nested holder's click handler can report taps without an adapter reference.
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
import com.CydaRo.Spectrum.model.NameValueRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceDocsAdapter extends RecyclerView.Adapter<InvoiceDocsAdapter.InvoiceDocsViewHolder> {

    /**
     * Static and shared by every instance. It is called only when non-null.
     */
    static OnItemClickListener listener;
    static InvoiceDocsAdapter currentAdapter;
    static ArrayList<NameValueRecord>items;
    static Context context;
    DecimalFormat formatter;

    /**
     * Replaces the static list and currentAdapter, so the latest instance decides which data every
     * holder's click refers to.
     */
    public InvoiceDocsAdapter(Context ctxt, ArrayList<NameValueRecord> collection){
        context = ctxt;
        currentAdapter = this;
        items = collection;
        formatter = new DecimalFormat("##,##,###.00");
    }

    public interface OnItemClickListener{
        public void onItemClick(InvoiceDocsAdapter adapter, View view, int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which keeps binding from touching it.
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public InvoiceDocsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inv_docs_row, parent, false);

        InvoiceDocsViewHolder holder = new InvoiceDocsViewHolder(v);

        return holder;

    }

    @Override
    public void onBindViewHolder(InvoiceDocsViewHolder holder, int position) {
        // The record is converted to a Bundle on every bind, and the two strings are read by their
        // "FieldName" and "FieldValue" keys.
        Bundle bundle = items.get(position).toBundle();
        String fName = bundle.getString("FieldName");
        String fValue = bundle.getString("FieldValue");

        holder.fieldName.setText(fName);
        holder.fieldValue.setText(fValue);
    }

    public static class InvoiceDocsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView fieldName;
        TextView fieldValue;
        public InvoiceDocsViewHolder(View itemView) {
            super(itemView);
            fieldName =(TextView)itemView.findViewById(R.id.tvField);
            fieldValue =(TextView)itemView.findViewById(R.id.tvValue);

            // Registering the holder itself means every row tap goes through onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                // The listener receives the static currentAdapter, the tapped view and the
                // holder's position in the shared list.
                listener.onItemClick(currentAdapter, view, getPosition());
            }
        }
    }

}
