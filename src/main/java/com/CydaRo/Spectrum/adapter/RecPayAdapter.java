/*
 * Shows OutstandingBill entries as rec_pay_row rows in a RecyclerView. Each row shows the document
 * type, number and date, the amount, a single pending column, the credit period and the due date.
 * Each record's Bundle is read by key, and the money values are formatted with one DecimalFormat.
 * The click listener, the adapter reference and the list are static, so every instance shares
 * them, and the holder's onClick passes the static currentAdapter and the row position to the
 * listener set through setOnItemClickListener.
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
import com.CydaRo.Spectrum.model.OutstandingBill;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecPayAdapter extends RecyclerView.Adapter<RecPayAdapter.RecPayViewHolder> {

    static OnItemClickListener listener;
    static RecPayAdapter currentAdapter;
    static ArrayList<OutstandingBill>items;
    static Context context;
    DecimalFormat formatter;

    /**
     * Overwrites the static list and currentAdapter, which every instance and holder then use.
     */
    public RecPayAdapter(Context ctxt, ArrayList<OutstandingBill> collection){
        context = ctxt;
        currentAdapter = this;
        items = collection;
        // The grouping size is three, taken from the last group. In a comma-and-dot locale, 15000
        // becomes "15,000.00".
        formatter = new DecimalFormat("##,##,###.00");
    }

    public interface OnItemClickListener{
        public void onItemClick(RecPayAdapter adapter, View view, int position);
    }

    /**
     * The listener is static, so setting it on one instance replaces it for all of them.
     */
    public void setOnItemClickListener(OnItemClickListener l){

        listener = l;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder does not run.
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecPayViewHolder holder, int position) {
        Bundle bundle = items.get(position).toBundle();
        String date = bundle.getString("DocumentDate");
        String branch = bundle.getString("BranchCode");
        String type = bundle.getString("DocumentType");
        String series = bundle.getString("SeriesCode");
        String cNo = bundle.getString("DocumentNo");
        String billNo = bundle.getString("BillNo");
        String billdate = bundle.getString("BillDate");
        String orderNo = bundle.getString("OrderNo");
        String orderDate = bundle.getString("OrderDate");
        // Bundle.getInt returns 0 for a missing key, so the credit period cell then shows "0".
        int creditPeriod = bundle.getInt("CreditPeriod");
        String dueDate = bundle.getString("DueDate");
        int overDue = bundle.getInt("OverDue");
        double amt = bundle.getDouble("Amount");
        double onAcc = bundle.getDouble("OnAccount");
        double pending = bundle.getDouble("PendingAmount");

        holder.docType.setText(type);
        holder.docNo.setText(cNo);
        holder.docDate.setText(date);
        // The amount is always formatted, so zero shows ".00".
        holder.amount.setText(formatter.format(amt));

        // The on-account value takes priority whenever it is positive. Otherwise a non-zero
        // pending amount is shown, and otherwise the cell is blank. For example, on account 500
        // with pending 200 shows "500.00". On account 0 with pending 200 shows "200.00". Both zero
        // shows "". Every branch sets text, so a recycled holder never keeps an old value.
        if(onAcc > 0){
            holder.pending.setText(formatter.format(onAcc));
        } else if(pending != 0.00){
            holder.pending.setText(formatter.format(pending));
        } else{
            holder.pending.setText("");
        }

        // The integer is converted as-is, with no formatting, so 30 shows "30".
        holder.creditPeriod.setText(String.valueOf(creditPeriod));
        holder.dueDate.setText(dueDate);

    }

    @Override
    public RecPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_pay_row, parent, false);

        RecPayViewHolder holder = new RecPayViewHolder(v);

        return holder;

    }

    public static class RecPayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView docType;
        TextView amount;
        TextView docNo;
        TextView docDate;
        TextView pending;
        TextView creditPeriod;
        TextView dueDate;
        public RecPayViewHolder(View itemView) {
            super(itemView);
            docType =(TextView)itemView.findViewById(R.id.tvDocType);
            amount =(TextView)itemView.findViewById(R.id.tvAmount);
            docNo =(TextView)itemView.findViewById(R.id.tvDocNo);
            docDate =(TextView)itemView.findViewById(R.id.tvDocDate);
            pending =(TextView)itemView.findViewById(R.id.tvPending);
            creditPeriod =(TextView)itemView.findViewById(R.id.tvCP);
            dueDate =(TextView)itemView.findViewById(R.id.tvDueDate);

            // The holder handles its own row taps through onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                listener.onItemClick(currentAdapter, view, getPosition());
            }
        }
    }

}
