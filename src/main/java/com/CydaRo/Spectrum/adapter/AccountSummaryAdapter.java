/*
 * Binds a list of LedgerEntry objects to account-summary rows in a RecyclerView, each row showing
 * the account name with its place appended, the amount without its sign, and a Dr or Cr label
 * chosen by that sign. onCreateViewHolder inflates a row and the holder wires its clicks, while
 * onBindViewHolder reads each entry through its toBundle() keys. The list, the context, the click
 * listener and the adapter reference are static fields, so every instance shares them and the most
 * recent constructor or setItems call decides what all holders show and report.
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
 * Adapter to populate custom view -  RecyclerView for Account Summary
 */
public class AccountSummaryAdapter extends RecyclerView.Adapter<AccountSummaryAdapter.AccountViewHolder> {

    /**
     * Passed as the adapter argument of every click callback; each constructor reassigns it, so it
     * refers to the newest instance.
     */
    static AccountSummaryAdapter adapter;  // this class instance
    //variable to hold the context passed by the caller
    static Context appContext;

    //account entries shown in the list
    static ArrayList<LedgerEntry> items;

    //percent symbol
    String percentSymbol = "%";
    DecimalFormat amountFormat = null;

    //set the listener for item clicks
    public void setItemClickListener(AccountItemClickListener listener){
        // The listener is static, so setting it on one instance replaces it for the holders of
        // every instance.
        itemClickListener = listener;
    }

    public AccountSummaryAdapter(Context cxt, ArrayList<LedgerEntry> lst) {
        appContext = cxt;
        adapter = this;
        items = lst;
        // The grouping size comes from the last interval in the pattern (three digits), and two
        // decimals are always printed: 1234567.5 becomes 1,234,567.50, and 0.5 becomes .50 because
        // no integer digit is required; separators follow the default locale.
        amountFormat = new DecimalFormat("##,##,###.00");
    }

    //return total number of elements in the items arrayList
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        if(items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(AccountViewHolder viewHolder, int position) {
        LedgerEntry ledgerEntry = items.get(position);
        Bundle data = ledgerEntry.toBundle();

        String accName = data.getString("AccountName");
        String place = data.getString("Place");
        // A missing Place is treated as empty so the length check below cannot throw.
        if(place == null) place = "";
        if(place.length() > 0) accName += " - " + place;
        String balType = "Dr";
        double amount = data.getDouble("Amount");
        // Negative amounts are credit balances, so the sign is dropped and the label becomes Cr:
        // -1500 shows as 1,500.00 Cr and 1500 shows as 1,500.00 Dr; zero counts as Dr.
        if(amount < 0.00D) {
            amount = amount * -1.00D;
            balType = "Cr";
        }
        String amt = amountFormat.format(amount);

        viewHolder.nameView.setText(accName);
        viewHolder.amountView.setText(amt);
        viewHolder.balTypeView.setText(balType);
    }


    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accsummary_row, parent, false);

        return new AccountSummaryAdapter.AccountViewHolder(view);
    }

    //listener for clicks on the item views
    public interface AccountItemClickListener {
        void onItemClick (AccountSummaryAdapter adapter, View view, int position);
    }

    static AccountItemClickListener itemClickListener;

    //view holder class element views
    public static class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView amountView;
        TextView balTypeView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            balTypeView = (TextView) itemView.findViewById(R.id.tvBalType);

            // Taps on the row, the name or the amount all reach onClick; the balance-type view
            // registers no listener of its own.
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

    //replace the list and refresh the view
    public void setItems(ArrayList<LedgerEntry> list) {
        // Replaces the shared static list, which also changes what other instances show, then
        // forces a full rebind.
        items = list;
        notifyDataSetChanged();
    }

    public ArrayList<LedgerEntry> getItems() {
        return items;
    }

}
