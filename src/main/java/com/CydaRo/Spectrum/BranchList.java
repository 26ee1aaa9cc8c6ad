/*
 * Loads the branch list from a stored procedure and shows it for selection. onCreate starts
 * LoadBranchesTask, which fills `branches` on a background thread; onPostExecute then builds the
 * list with a CompanyAdapter and attaches a BranchClickListener. The static BranchChangeListener
 * is the single screen, such as AccountSummary, that gets told when the branch changes.
 */
package com.CydaRo.Spectrum;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import com.CydaRo.Spectrum.adapter.CompanyAdapter;
import com.CydaRo.Spectrum.model.BranchRecord;
import com.CydaRo.Spectrum.Services.DatabaseConnector;
import com.CydaRo.Spectrum.Services.Logger;

public class BranchList extends BaseActivity {

    public String logTag=BranchList.class.getSimpleName();

    ArrayList<BranchRecord> branches;
    BranchRecord branchDb;
    /**
     * True once at least one branch row has been read, and false after an exception.
     */
    boolean loaded=false;

    RecyclerView recycler;
    CompanyAdapter branchAdapter;
    /**
     * Static, single slot: the last screen to call setListener is the only one held, and it stays
     * held after that screen leaves.
     */
    static BranchChangeListener listener;

    public interface BranchChangeListener {
        void onBranchChanged();
    }

    public static void setListener(BranchChangeListener refreshListener) {
        listener = refreshListener;
    }


    public void setupList() {

        // setupList reads `branches` on the UI thread after doInBackground has replaced it, so it
        // must run only from onPostExecute.
        branchAdapter = new CompanyAdapter(activity,context,branches);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recycler = (RecyclerView) findViewById(R.id.rcvList);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(branchAdapter);
        branchAdapter.setClickListener(new BranchClickListener(this));
    }


    public void loadBranches(){
        LoadBranchesTask task=new LoadBranchesTask();
        task.execute();
    }




    private class LoadBranchesTask extends AsyncTask<Boolean, Void, ArrayList<BranchRecord>> {

        boolean failed=false;
        String branchFilter="A";

        @Override
        protected void onPostExecute(ArrayList<BranchRecord> incomingBranches) {
            super.onPostExecute(incomingBranches);
            setupList();
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<BranchRecord> doInBackground(Boolean... params) {

            // The list is replaced at the start of each run, so the screen only shows rows from
            // the latest query.
            branches=new ArrayList<BranchRecord>();

            DatabaseConnector dbConnector = new DatabaseConnector();
            Connection conn = dbConnector.openConnection();
            CallableStatement cStmt;

            try {
                failed=false;
                Logger.log(logTag,"Time Start BranchList"+System.currentTimeMillis());
                // With access enabled the procedure takes a fourth parameter, the company code
                // bound below.
                if (Spectrum.isAccessEnabled()) {
                    cStmt = conn.prepareCall("EXEC SSP_Mobile_GetBranchList(?,?,?,?)");
                } else {
                    cStmt = conn.prepareCall("EXEC SSP_Mobile_GetBranchList(?,?,?)");
                }
                cStmt.setString(1, Spectrum.getLoginUser());
                cStmt.setString(2, Spectrum.getLoginPassword());
                cStmt.setString(3, "");
                if (Spectrum.isAccessEnabled()) {
                    cStmt.setString(4, Spectrum.companyCode);
                }

                ResultSet branchSet = cStmt.executeQuery();

                while(branchSet.next())
                {
                    String code=branchSet.getString("BranchCode");
                    String desc=branchSet.getString("BranchName");

                    Bundle branchData = new Bundle();
                    branchData.putString("BranchCode", code);
                    branchData.putString("BranchName",desc);
                    BranchRecord branchRecord=new BranchRecord(branchData);
                    branches.add(branchRecord);
                    loaded=true;
                }

            }catch (final Exception e)
            {
                // On an error the rows read so far stay in `branches`, and onPostExecute still
                // builds the list from them.
                loaded=false;
                Logger.log(logTag,"Exception in BranchList 113 "+e.toString());
            }
            // Runs whether or not the query succeeded.
            dbConnector.closeConnection(conn);
            Logger.log(logTag,"Time End BranchList"+System.currentTimeMillis());
            return branches;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        activity=this;
        branches=new ArrayList<>();
        setContentView(R.layout.branch_list);
        setTitleText("Branch List");
        branchDb=new BranchRecord(context);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // onPreExecute does nothing, so the progress bar stays hidden for the whole load.
        progressBar.setVisibility(View.GONE);

        loadBranches();

    }

}
