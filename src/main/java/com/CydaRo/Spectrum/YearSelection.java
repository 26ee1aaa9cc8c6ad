/*
 * Lists accounting years for the user to choose from. On start, a background task calls the
 * SSP_Mobile_GetAccountingYears stored procedure over a JDBC connection from DatabaseConnector. It
 * turns each row into an AccountingYearRecord and fills the years list. onPostExecute then builds
 * the RecyclerView adapter on the UI thread. A tap on a year is handled by
 * YearSelectionItemClickListener, which reads the same years list by position.
 */
package com.CydaRo.Spectrum;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.DatabaseConnector;
import com.CydaRo.Spectrum.Services.Logger;
import com.CydaRo.Spectrum.adapter.YearAdapter;
import com.CydaRo.Spectrum.model.AccountingYearRecord;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public class YearSelection extends BaseActivity
{
    public String logTag=YearSelection.class.getSimpleName();
    /**
     * Replaced with a new list in doInBackground, so the adapter must be built only after the task
     * ends, as onPostExecute does.
     */
    ArrayList<AccountingYearRecord> years;
    RecyclerView recyclerView;
    YearAdapter adapter;
    /**
     * Written on the background thread and shown in a toast after stripErrorPrefix removes any
     * prefix.
     */
    String errorMessage;
    boolean hasRows=false;
    LoadAccountingYearsTask loadTask;
    /**
     * Builds the adapter even after an error, so the list then shows only the rows read before the
     * failure, or none.
     */
    public void showYears()
    {
        adapter=new YearAdapter(context,years);
        RecyclerView.LayoutManager layoutManager =new LinearLayoutManager(context);
        recyclerView=(RecyclerView)findViewById(R.id.rcvList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new YearSelectionItemClickListener(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.year_list);
        setTitleText("Year Selection");
        // Must be bound before execute(), because onPreExecute makes it visible immediately.
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        loadTask=new LoadAccountingYearsTask();
        loadTask.execute();
    }

    private class LoadAccountingYearsTask extends AsyncTask<Boolean, Void, Boolean>
    {
        Connection con;
        boolean hasError=false;
        /**
         * Runs on the UI thread after doInBackground and always shows the list before hiding the
         * progress bar.
         */
        @Override
        protected void onPostExecute(Boolean bool)
        {
            super.onPostExecute(bool);
            showYears();
            progressBar.setVisibility(View.GONE);
            if(hasError)
            {
                Toast.makeText(context, Spectrum.stripErrorPrefix(errorMessage), Toast.LENGTH_LONG).show();
                // The task has already finished at this point.
                loadTask.cancel(true);
            }
        }
        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(10);
            progressBar.bringToFront();
        }
        @Override
        protected Boolean doInBackground(Boolean... booleans)
        {
            DatabaseConnector databaseConnector=new DatabaseConnector();
            // A fresh list each run, so an earlier load never leaves rows behind.
            years=new ArrayList<>();
            try
            {
                con = databaseConnector.openConnection();
                if (con == null)
                {
                    // A null connection skips the query and shows this text instead of a list.
                    errorMessage = "Error in connection with SQL server";
                    hasError = true;
                }
                else
                {
                    CallableStatement callableStatement;

                    Logger.log(logTag, "Time Start " + System.currentTimeMillis());

                    // The call has one parameter only when access is enabled, and it is then bound
                    // to Spectrum.companyCode.
                    if(Spectrum.isAccessEnabled())
                    {
                        callableStatement = con.prepareCall("EXEC SSP_Mobile_GetAccountingYears(?)");

                    }
                    else
                        callableStatement = con.prepareCall("EXEC SSP_Mobile_GetAccountingYears()");

                    if(Spectrum.isAccessEnabled())
                    {
                        callableStatement.setString(1, Spectrum.companyCode);
                    }

                    ResultSet yearRows = callableStatement.executeQuery();
                    Logger.log(logTag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");
                    while (yearRows.next())
                    {
                        // Becomes true only when at least one row was read.
                        hasRows = true;
                        Bundle bundle = new Bundle();
                        // Each record is built from a Bundle with the AccountingYear, StartDate
                        // and LastDate columns; the click listener reads StartDate and LastDate
                        // back.
                        bundle.putString("AccountingYear",yearRows.getString("AccountingYear"));
                        bundle.putString("StartDate",yearRows.getString("StartDate"));
                        bundle.putString("LastDate",yearRows.getString("LastDate"));
                        AccountingYearRecord record = new AccountingYearRecord(bundle);
                        years.add(record);
                    }
                }
            } catch (Exception ex)
            {
                // Rows already added to years stay in the list even though hasRows is reset.
                hasRows = false;
                errorMessage = "Exceptions";
                hasError = true;
                // Replaces the "Exceptions" text just set, so the toast shows the exception's own
                // text.
                errorMessage = ex.toString();
                databaseConnector.closeConnection(con);
                Logger.log(logTag, "Exception is " + ex.toString());
            }
            // The connection is closed on every path, including after the catch block has already
            // closed it.
            databaseConnector.closeConnection(con);
            // The result reaches onPostExecute as bool, but the list is shown whether it is true
            // or false.
            return hasRows;
        }
    }
}
