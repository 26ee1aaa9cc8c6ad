package com.CydaRo.Spectrum.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CydaRo.Spectrum.R;
import com.CydaRo.Spectrum.model.CompanyRecord;

import java.util.List;

/**
 * Adapter to populate listed companies in the custom view -  RecyclerView for CompanyList
 */
public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.CompanyListViewHolder> {

    /**
     * These are static and shared by every CompanyListAdapter. A new constructor call replaces the
     * list and context for all of them.
     */
    static List<CompanyRecord> companies;   //list of CompanyRecords to show in the view
    static Activity activity;
    static Context appContext;

    static CompanyListAdapter self;
    static CompanyListAdapter instance;

    /**
     * This holds whichever holder was created or bound most recently, not a specific row.
     */
    static CompanyListViewHolder viewHolder;    //static to hold the current ViewHolder

    //constructor to set the list and the context
    public CompanyListAdapter(Activity act, Context cxt, List<CompanyRecord> lst) {
        activity = act;
        appContext = cxt;
        companies = lst;
        self = this;
    }

    //clickListener for list
    static CompanyListClickListener clickListener;

    //interface for the element itemclick event.
    //caller must implement this so the events can be handled from their side
    public interface CompanyListClickListener {
        void onItemClick (CompanyListAdapter adapter, View view, int position);
    }

    //set the click listener from the caller
    public void setClickListener(CompanyListClickListener listener) {
        clickListener = listener;
    }

    //return total num of items to show
    @Override
    public int getItemCount() {
        // The list must be non-null, because the count is not guarded.
        return companies.size();
    }

    //clicklistener to handle long click event
    static CompanyListLongClickListener longClickListener;

    public interface CompanyListLongClickListener{
        void onItemLongClick(CompanyListAdapter adapter, View view, int position);
    }

    //set longclickListener
    public void setLongClickListener(CompanyListAdapter.CompanyListLongClickListener listener) {
        longClickListener = listener;
    }

    //create the view holder for a row
    @Override
    public CompanyListAdapter.CompanyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_row, parent, false);
        viewHolder = new CompanyListAdapter.CompanyListViewHolder(view);
        return viewHolder;
    }

    //show the company name in the row
    @Override
    public void onBindViewHolder(CompanyListAdapter.CompanyListViewHolder holder, int position) {
        viewHolder = holder;

        CompanyRecord company = companies.get(position);
        Bundle data = company.toBundle();
        // The display name is read under the key "cm_name" from the record's Bundle.
        String cmName = data.getString("cm_name");
        holder.nameView.setText(cmName);
    }

    //viewHolder class to hold the references to the widgets and views of the item row
    public static class CompanyListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView nameView;          //textview for displaying the name of the company
        private int pressCount = 0;
        private boolean selected = false;

        public CompanyListViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvCompanyName);

            itemView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            // Only the name view takes long presses, while both the row and the name take clicks.
            nameView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                // The adapter passed to the listener is the static self field, the newest adapter.
                clickListener.onItemClick(self, view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(longClickListener != null) {
                longClickListener.onItemLongClick(self, view, getPosition());
                // This consumes the long press when handled, so a click does not also fire. It
                // returns false otherwise.
                return true;
            } else {
                return false;
            }
        }
    }
}
