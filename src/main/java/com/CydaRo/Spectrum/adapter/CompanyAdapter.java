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
import com.CydaRo.Spectrum.model.BranchRecord;

import java.util.List;

/**
 * Adapter to populate branches in the custom view -  RecyclerView or Grid for Company Selection
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

    /**
     * All of these are static, so every CompanyAdapter shares one activity, list and listener set.
     * The latest constructor call wins.
     */
    static Activity activity;   //parent activity of this adapter

    static Context appContext;
    static List<BranchRecord> branches;    //list to hold the BranchRecords of the branches
    static CompanyClickListener clickListener;
    static CompanyAdapter adapter;
    static CompanyAdapter instance;
    static CompanyViewHolder viewHolder;

    //constructor of the class
    //pass in the Activity, context and list of branches
    public CompanyAdapter(Activity activity, Context appContext, List<BranchRecord> branches) {
        this.activity = activity;
        this.appContext = appContext;
        this.branches = branches;
        // The newest instance is recorded, overwriting any earlier one.
        instance = this;
    }

    //return total number of elements in the branches ArrayList
    @Override
    public int getItemCount() {
        // The list must not be null here, because this count has no null guard.
        return branches.size();
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        // This keeps only the most recently bound holder. It does not identify any particular row.
        viewHolder = holder;
        BranchRecord branch = branches.get(position);
        Bundle data = branch.toBundle();
        String branchName = data.getString("BranchName");

        holder.nameView.setText(branchName);
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_row, parent, false);
        // This stores the most recently created holder as well. The same static is overwritten
        // again on bind.
        viewHolder =  new CompanyAdapter.CompanyViewHolder(view);
        return viewHolder;
    }

    //set the onclick event listeners for items
    public void setClickListener(CompanyAdapter.CompanyClickListener listener){
        clickListener = listener;
    }
    public interface CompanyClickListener {
        void onItemClick (CompanyAdapter adapter, View view, int position);
    }

    //listener interface for long clicks on items
    public interface CompanyLongClickListener {
        void onItemLongClick (CompanyAdapter adapter, View view, int position);
    }
    static CompanyLongClickListener longClickListener;

    //view holder class element views
    public static class CompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nameView;
        private int pressCount = 0;
        private boolean selected = false;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvCompanyName);

            //set event listeners
            itemView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            // Long press is wired on the name only, not on the whole row.
            nameView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                clickListener.onItemClick(instance, view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(longClickListener !=  null) {
                longClickListener.onItemLongClick(instance, view, getPosition());
                // Returning true consumes the long press so no click follows. Without a listener,
                // false lets the normal click handling continue.
                return true;
            } else {
                return false;
            }
        }
    }   //ViewHolder
}   //Adapter class
