/*
 * Shows OrderProductStore entries as order_product_row rows in a RecyclerView, with product name,
 * quantity and rate. Each record's Bundle is read by key, and the numbers are formatted with one
 * DecimalFormat. setItems swaps in a new list and notifies the view. The click listener is set
 * through setOnItemClickListener into a static field, and the holder's onClick passes it the
 * static currentAdapter and the row position. Because these fields are static, all instances share
 * one list and one listener.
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

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.OrderProductViewHolder> {

    static OnItemClickListener listener;
    static OrderProductAdapter currentAdapter;
    static ArrayList<OrderProductStore>items;
    static Context context;
    DecimalFormat formatter;

    /**
     * Replaces the static list and currentAdapter, so any other instance now binds and reports
     * this list.
     */
    public OrderProductAdapter(Context ctxt, ArrayList<OrderProductStore> collection){
        context = ctxt;
        currentAdapter = this;
        items = collection;
        // Groups by three, since the last group sets the size. In a comma-and-dot locale, 2500
        // becomes "2,500.00" and 0 becomes ".00".
        formatter = new DecimalFormat("##,##,###.00");
    }

    public interface OnItemClickListener{
        public void onItemClick(OrderProductAdapter adapter, View view, int position);
    }

    /**
     * Static assignment, so the last listener set wins for every instance of this adapter.
     */
    public void setOnItemClickListener(OnItemClickListener l){

        listener = l;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(OrderProductViewHolder holder, int position) {
        Bundle bundle = items.get(position).toBundle();
        String product = bundle.getString("ItemName");
        String unit = bundle.getString("Unit");
        double rate = bundle.getDouble("Rate");
        double quantity = bundle.getDouble("Quantity");
        double amount = bundle.getDouble("Amount");

        // Formatting is unconditional, so a rate or quantity of zero shows ".00" rather than a
        // blank.
        String ratestr = formatter.format(rate);
        String quantitystr = formatter.format(quantity);
        String amountstr = formatter.format(amount);

        holder.product.setText(product);
        holder.quantity.setText(quantitystr);
        holder.rate.setText(ratestr);
    }

    @Override
    public OrderProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_product_row, parent, false);

        OrderProductViewHolder holder = new OrderProductViewHolder(v);

        return holder;

    }
    public static class OrderProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView product;
        TextView quantity;
        TextView rate;
        public OrderProductViewHolder(View itemView) {
            super(itemView);
            product =(TextView)itemView.findViewById(R.id.tvProduct);
            quantity =(TextView)itemView.findViewById(R.id.tvQty);
            rate =(TextView)itemView.findViewById(R.id.tvRate);

            // Row taps are routed to this holder's onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                listener.onItemClick(currentAdapter, view, getPosition());
            }
        }
    }

    /**
     * Assigns the static list, so every instance sees the new data. notifyDataSetChanged makes the
     * RecyclerView rebind all visible rows from it.
     */
    public void setItems(ArrayList<OrderProductStore> collection){
        items = collection;
        notifyDataSetChanged();
    }
}
