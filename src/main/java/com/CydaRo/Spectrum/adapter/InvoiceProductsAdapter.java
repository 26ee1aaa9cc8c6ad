/*
 * Shows OrderProductStore entries as inv_products_row rows in a RecyclerView, with item name,
 * unit, quantity, rate and amount. Each record's Bundle is read by key, and the three numbers pass
 * through one DecimalFormat with no zero check, so every numeric cell always shows a value. The
 * listener, the adapter reference and the list are static fields shared by all instances, which
 * lets the nested holder's click handler report a tap without a reference to its adapter.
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
import com.CydaRo.Spectrum.model.OrderProductStore;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceProductsAdapter extends RecyclerView.Adapter<InvoiceProductsAdapter.InvoiceProductsViewHolder> {

    /**
     * Static and shared across instances. The holder calls it only when it is non-null.
     */
    static OnItemClickListener listener;
    static InvoiceProductsAdapter currentAdapter;
    static ArrayList<OrderProductStore>items;
    static Context context;
    DecimalFormat formatter;

    /**
     * Overwrites the static list and currentAdapter, so the newest instance's data is what every
     * holder's position indexes.
     */
    public InvoiceProductsAdapter(Context ctxt, ArrayList<OrderProductStore> collection){
        context = ctxt;
        currentAdapter = this;
        items = collection;
        // The grouping size comes from the last group, three digits. In a locale using comma and
        // dot, 1234567 becomes "1,234,567.00".
        formatter = new DecimalFormat("##,##,###.00");
    }

    public interface OnItemClickListener{
        public void onItemClick(InvoiceProductsAdapter adapter, View view, int position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is not called.
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public InvoiceProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inv_products_row, parent, false);

        InvoiceProductsViewHolder holder = new InvoiceProductsViewHolder(v);

        return holder;

    }

    @Override
    public void onBindViewHolder(InvoiceProductsViewHolder holder, int position) {
        Bundle bundle = items.get(position).toBundle();
        String itemname = bundle.getString("ItemName");
        String unit = bundle.getString("Unit");
        // Bundle.getDouble returns 0.0 for a missing key, and that value still goes through the
        // formatter below.
        double rate = bundle.getDouble("Rate");
        double qty = bundle.getDouble("Quantity");
        double amt = bundle.getDouble("Amount");

        // Zero is not blanked here. A quantity of 0 shows ".00", because the pattern has no
        // mandatory integer digit. Rate 12.5, quantity 4 and amount 50 show "12.50", "4.00" and
        // "50.00".
        String rateTxt = formatter.format(rate);
        String qtyTxt = formatter.format(qty);
        String amtTxt = formatter.format(amt);

        holder.itemName.setText(itemname);
        holder.quantity.setText(qtyTxt);
        holder.unit.setText(unit);
        holder.rate.setText(rateTxt);
        holder.amount.setText(amtTxt);
    }

    public static class InvoiceProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView itemName;
        TextView quantity;
        TextView unit;
        TextView rate;
        TextView amount;
        public InvoiceProductsViewHolder(View itemView) {
            super(itemView);
            itemName =(TextView)itemView.findViewById(R.id.tvItemName);
            quantity =(TextView)itemView.findViewById(R.id.tvQty);
            unit =(TextView)itemView.findViewById(R.id.tvUnit);
            rate =(TextView)itemView.findViewById(R.id.tvRate);
            amount =(TextView)itemView.findViewById(R.id.tvAmount);

            // The holder handles its own row taps through onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                // Passes the shared currentAdapter and this holder's current position to the
                // listener.
                listener.onItemClick(currentAdapter, view, getPosition());
            }
        }
    }

}
