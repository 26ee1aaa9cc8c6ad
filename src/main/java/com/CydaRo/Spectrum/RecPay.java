/*
 * Lists the outstanding bills of one account and shows their total pending amount. onCreate reads
 * the group type, account name and account code from the "DATA" bundle, sets the title and starts
 * an OutstandingLoadTask. On a worker thread the task runs SSP_Mobile_GetOutstanding, turns each
 * row into an OutstandingBill and adds each PendingAmount to totalPending. onPostExecute then
 * calls showResults to build the list and the total on the UI thread, and shows a toast when the
 * load failed.
 */
package com.CydaRo.Spectrum;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.DatabaseConnector;
import com.CydaRo.Spectrum.Services.Logger;
import com.CydaRo.Spectrum.adapter.RecPayAdapter;
import com.CydaRo.Spectrum.model.OutstandingBill;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecPay extends BaseActivity {
    /**
     * Tag passed to every Logger.log call in this activity.
     */
    public String logTag = RecPay.class.getSimpleName();
    Context context;
    ProgressBar progressBar;
    String errorMessage;
    RecyclerView itemList;
    RecPayAdapter adapter;
    /**
     * Replaced with a new empty list at the start of every load, so showResults always receives a
     * non-null list, even after a failure.
     */
    ArrayList<OutstandingBill> pendingItems;
    /**
     * Built once in onCreate and used only for the total text.
     */
    DecimalFormat amountFormat;
    boolean hasData = false;
    String groupType, accountName, accountCode;
    /**
     * totalPending is the sum of PendingAmount over all returned rows, and doInBackground resets
     * it to zero before each load.
     */
    double totalAmount = 0, totalPending = 0;

    OutstandingLoadTask loadTask;

    /**
     * Runs on the UI thread after the load, even when it failed, so the list shows whatever rows
     * were collected.
     */
    public void showResults() {
        adapter = new RecPayAdapter(context, pendingItems);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);

        itemList = (RecyclerView) findViewById(R.id.rcvList);
        itemList.setLayoutManager(layoutManager);


        itemList.setAdapter(adapter);

        // For example, rows with pending amounts 100 and -350 give -250, which is shown as 250.
        TextView tvTotal = (TextView) findViewById(R.id.tvTotalPending);
        // The pending total is always shown as a positive amount
        if (totalPending < 0)
            totalPending = totalPending * -1;
        tvTotal.setText(amountFormat.format(totalPending));

        // Item clicks go to a RecPayItemClickListener that receives this activity.
        adapter.setOnItemClickListener(new RecPayItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // When a pattern has several grouping separators, DecimalFormat uses the last interval, so
        // 1234567.5 is shown as "1,234,567.50".
        amountFormat = new DecimalFormat("##,##,###.00");

        Intent i = getIntent();
        Bundle b = i.getBundleExtra("DATA");
        groupType = b.getString("GroupType");
        accountName = b.getString("AccountName");
        accountCode = b.getString("AccountCode");
        setContentView(R.layout.rec_pay);

        setTitleText(accountName);

        // Must be set before the task starts, because onPreExecute shows it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        loadTask = new OutstandingLoadTask();
        loadTask.execute();
    }

    private class OutstandingLoadTask extends AsyncTask<Boolean, Void, Boolean> {

        Connection connection;
        /**
         * Set by a connection that cannot be opened or by a failed query; either shows a toast.
         */
        boolean hasError = false;


        @Override
        protected void onPostExecute(Boolean booleanResult) {
            super.onPostExecute(booleanResult);
            progressBar.setVisibility(View.GONE);
            showResults();

            if (hasError) {
                Toast.makeText(context, Spectrum.stripErrorPrefix(errorMessage), Toast.LENGTH_LONG).show();
                loadTask.cancel(true);
            }
        }


        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();

        }

        @Override
        protected Boolean doInBackground(Boolean... objects) {
            ResultSet resultSet;
            CallableStatement callableStatement = null;


            pendingItems = new ArrayList<OutstandingBill>();

            totalAmount = 0;
            totalPending = 0;

            DatabaseConnector database = new DatabaseConnector();
            try {

                connection = database.openConnection();
                // If no connection opens, the query is skipped and the empty list and zero total
                // are shown with the connection message.
                if (connection == null) {
                    errorMessage = "Error in connection with SQL server";
                    hasError = true;
                } else {

                    Logger.log(logTag, "Time Start " + System.currentTimeMillis());

                    // The placeholder count and the seventh parameter both follow isAccessEnabled(),
                    // so the two checks must agree.
                    if (Spectrum.isAccessEnabled()) {
                        callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetOutstanding(?,?,?,?,?,?,?)");
                    } else {
                        callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetOutstanding(?,?,?,?,?,?)");
                    }

                    // Parameters three to six carry the login pair, the group type and the account
                    // code, in the order the procedure expects.
                    callableStatement.setString(1, "");
                    callableStatement.setDate(2, Date.valueOf("2004-12-10"));
                    callableStatement.setString(3, Spectrum.getLoginUser());
                    callableStatement.setString(4, Spectrum.getLoginPassword());
                    callableStatement.setString(5, groupType);
                    callableStatement.setString(6, accountCode);

                    if (Spectrum.isAccessEnabled()) {
                        callableStatement.setString(7, Spectrum.companyCode);
                    }

                    resultSet = callableStatement.executeQuery();
                    Logger.log(logTag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");

                    // Every row sets hasData and adds one bill, so a result with no rows leaves
                    // hasData false and the list empty.
                    while (resultSet.next()) {

                        hasData = true;
                        Bundle b = new Bundle();
                        b.putString("DocumentDate", resultSet.getString("DocumentDate"));
                        b.putString("BranchCode", resultSet.getString("BranchCode"));
                        b.putString("DocumentType", resultSet.getString("DocumentType"));
                        b.putString("SeriesCode", resultSet.getString("SeriesCode"));
                        b.putString("DocumentNo", resultSet.getString("DocumentNo"));
                        b.putString("BillNo", resultSet.getString("BillNo"));
                        b.putString("BillDate", resultSet.getString("BillDate"));
                        b.putString("OrderNo", resultSet.getString("OrderNo"));
                        b.putString("OrderDate", resultSet.getString("OrderDate"));
                        b.putInt("CreditPeriod", resultSet.getInt("CreditPeriod"));
                        b.putString("DueDate", resultSet.getString("DueDate"));
                        b.putInt("OverDue", resultSet.getInt("OverDue"));
                        b.putDouble("Amount", resultSet.getDouble("Amount"));
                        b.putDouble("OnAccount", resultSet.getDouble("OnAccount"));
                        b.putDouble("PendingAmount", resultSet.getDouble("PendingAmount"));

                        OutstandingBill outstandingBill = new OutstandingBill(b);
                        pendingItems.add(outstandingBill);

                        // Reads the same column that went into the Bundle, so the total matches
                        // the sum of the listed bills.
                        totalPending += resultSet.getDouble("PendingAmount");

                    }
                }


            } catch (Exception e) {
                // Bills added before the exception stay in pendingItems and in totalPending.
                // errorMessage ends as the exception text because the second assignment replaces
                // the first.
                hasData = false;
                errorMessage = "Exceptions";
                hasError = true;
                errorMessage = e.toString();
                database.closeConnection(connection);
                Logger.log(logTag, "Exception is " + e.toString());
            }
            database.closeConnection(connection);
            // Returns whether any row arrived, though onPostExecute passes the value only to
            // super.
            return hasData;
        }
    }
}
