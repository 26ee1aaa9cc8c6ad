/*
 * Binds LedgerEntry objects to ledger_row rows in a RecyclerView, one row per document showing its
 * type, number, date, narration, the amount without its sign and a Dr or Cr label. Rows whose
 * DocumentType is OP or CL become opening or closing balance rows: the document columns are hidden
 * and one caption takes their place. Because RecyclerView reuses holders, each bind sets these
 * visibilities in both branches. The list, context, click listener and adapter reference are
 * static fields shared by all instances, and the newest constructor call replaces them.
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
 * Adapter to populate custom view -  RecyclerView for Ledger
 */
public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerViewHolder> {

    /**
     * Reported as the adapter in every click callback; it refers to whichever instance was
     * constructed last.
     */
    static LedgerAdapter adapter;  // this class instance
    //variable to hold the context passed by the caller
    static Context appContext;
    //ledger entries shown in the list
    static ArrayList<LedgerEntry> items;
    DecimalFormat amountFormat = null;

    //set the listener for item clicks
    public void setItemClickListener(LedgerAdapter.LedgerItemClickListener listener){
        // Static, so one call sets the listener for the holders of every LedgerAdapter.
        itemClickListener = listener;
    }

    public LedgerAdapter(Context cxt, ArrayList<LedgerEntry> lst) {
        appContext = cxt;
        adapter = this;
        items = lst;
        // Three-digit grouping with two fixed decimals: 250000 formats as 250,000.00, with
        // separators from the default locale.
        amountFormat = new DecimalFormat("##,##,###.00");
    }

    //return total number of elements in the items arrayList
    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than a NullPointerException.
        if(items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(LedgerAdapter.LedgerViewHolder viewHolder, int position) {
        LedgerEntry account = items.get(position);
        Bundle data = account.toBundle();

        // DocumentType must not be null, because equals is called on it below and would throw a
        // NullPointerException.
        String docType = data.getString("DocumentType");
        String docNo = data.getString("DocumentNo");
        String docDate = data.getString("DocumentDate");
        String chequeNo= data.getString("ChequeNo");
        String narration = data.getString("Narration");
        String accName = data.getString("AccountName");
        String place = data.getString("Place");
        if(place == null) place = "";
        if(place.length() > 0) accName += " - " + place;
        String balType = "Dr";
        double amount = data.getDouble("Amount");
        // A negative balance is a credit: -7800 shows as 7,800.00 Cr, while positive and zero
        // amounts keep the Dr label.
        if(amount < 0.00D) {
            amount = amount * -1.00D;
            balType = "Cr";
        }
        String amt = amountFormat.format(amount);

        viewHolder.docTypeView.setText(docType);
        viewHolder.docNoView.setText(docNo);
        viewHolder.docDateView.setText(docDate);
        viewHolder.narrationView.setText(narration);
        viewHolder.amountView.setText(amt);
        viewHolder.balTypeView.setText(balType);

        //set the text for the opening and closing balance row
        //if the document type is OP or CL
        if(docType.equals("OP") || docType.equals("CL")) {
            // GONE removes these columns from the layout so the balance caption can take the row;
            // narration, amount and balance type stay visible.
            viewHolder.docTypeView.setVisibility(View.GONE);
            viewHolder.docNoView.setVisibility(View.GONE);
            viewHolder.docDateView.setVisibility(View.GONE);
            viewHolder.opClTextView.setVisibility(View.VISIBLE);
            // OP rows are captioned Opening Balance and CL rows Closing Balance; the outer check
            // guarantees one of the two matches.
            if(docType.equals("OP")) {
                viewHolder.opClTextView.setText("Opening Balance");
            } else if(docType.equals("CL")) {
                viewHolder.opClTextView.setText("Closing Balance");
            }
        } else {
            // A reused holder may have shown an OP or CL row before, so the document columns are
            // made visible again and the caption is hidden.
            viewHolder.docTypeView.setVisibility(View.VISIBLE);
            viewHolder.docNoView.setVisibility(View.VISIBLE);
            viewHolder.docDateView.setVisibility(View.VISIBLE);
            viewHolder.opClTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public LedgerAdapter.LedgerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ledger_row, parent, false);

        return new LedgerAdapter.LedgerViewHolder(view);
    }

    //listener for clicks on the item views
    public interface LedgerItemClickListener {
        void onItemClick (LedgerAdapter adapter, View view, int position);
    }

    static LedgerItemClickListener itemClickListener;

    //view holder class element views
    public static class LedgerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView docTypeView;
        TextView docNoView;
        TextView docDateView;
        TextView narrationView;
        TextView amountView;
        TextView balTypeView;
        TextView opClTextView;

        public LedgerViewHolder(View itemView) {
            super(itemView);
            opClTextView = (TextView) itemView.findViewById(R.id.tvOpClText);
            docTypeView = (TextView) itemView.findViewById(R.id.tvDocType);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            docNoView = (TextView) itemView.findViewById(R.id.tvDocNo);
            docDateView = (TextView) itemView.findViewById(R.id.tvDocDate);
            balTypeView = (TextView) itemView.findViewById(R.id.tvBalType);
            narrationView = (TextView) itemView.findViewById(R.id.tvNarration);

            // Only the row registers a listener, so a tap anywhere on it reports the holder's
            // position to the shared listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(adapter, view, getPosition());
            }
        }
    }
}
