/*
 * Shows OrderHeaderStore entries as orderlist_row rows in a RecyclerView, with account name,
 * document date and a formatted amount. Each record is read through its Bundle by key. The click
 * listener is stored in a static field through setOnItemClickListener, and the holder's click
 * handler reports the static currentAdapter and the tapped position to it. Because the listener,
 * list and adapter reference are static, every instance shares them, and the newest constructor
 * call decides the list all of them show.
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
import com.CydaRo.Spectrum.model.OrderHeaderStore;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder> {

    static OnItemClickListener listener;
    static OrderListAdapter currentAdapter;
    static ArrayList<OrderHeaderStore>items;
    static Context context;
    DecimalFormat formatter;

    /**
     * Overwrites the static context, list and currentAdapter for every instance.
     */
    public OrderListAdapter(Context ctxt, ArrayList<OrderHeaderStore> collection){
        context = ctxt;
        currentAdapter = this;
        items = collection;
        // With a comma-and-dot locale, an amount of 1234567.5 formats as "1,234,567.50", because
        // grouping uses the last group size of three.
        formatter = new DecimalFormat("##,##,###.00");
    }

    public interface OnItemClickListener{
        public void onItemClick(OrderListAdapter adapter, View view, int position);
    }

    /**
     * Sets the static listener, so it replaces any listener set through another OrderListAdapter.
     */
    public void setOnItemClickListener(OnItemClickListener l){

        listener = l;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so binding never reads it.
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(OrderListViewHolder holder, int position) {
        Bundle bundle = items.get(position).toBundle();
        String customer = bundle.getString("accountname");
        String date = bundle.getString("documentdate");
        // A missing "ho_amount" key yields 0.0, and the amount is always formatted, so zero shows
        // as ".00".
        double amount = bundle.getDouble("ho_amount");

        holder.customer.setText(customer);
        holder.documentDate.setText(date);
        holder.amount.setText(formatter.format(amount));
    }

    @Override
    public OrderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderlist_row, parent, false);

        OrderListViewHolder holder = new OrderListViewHolder(v);

        return holder;

    }
    public static class OrderListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView documentDate;
        TextView customer;
        TextView amount;
        public OrderListViewHolder(View itemView) {
            super(itemView);
            documentDate =(TextView)itemView.findViewById(R.id.tvDocDate);
            customer =(TextView)itemView.findViewById(R.id.tvCustomer);
            amount =(TextView)itemView.findViewById(R.id.tvAmount);

            // The holder handles its own row taps in onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                // The position is the holder's current position, which indexes the shared static
                // list.
                listener.onItemClick(currentAdapter, view, getPosition());
            }
        }
    }

}
