/*
 * Shows the accounts of one account group with their balances and a signed total, loaded from a
 * SQL Server stored procedure in a background task. onCreate reads GroupType and AccountName from
 * the "DATA" bundle extra and registers the swipe-refresh and branch-change callbacks. onResume, a
 * swipe and a branch change all go through refreshAll, whose LoadAccountsTask fills a private list
 * and a running total; onPostExecute then swaps the list into `accounts` and calls setupList to
 * rebuild the adapter and the Dr/Cr total line. openRecPayment and openLedger start RecPay or
 * AccountLedger with the chosen row's bundle, and filterAccounts narrows the shown rows by name
 * prefix.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;

import com.CydaRo.Spectrum.adapter.AccountSummaryAdapter;
import com.CydaRo.Spectrum.model.LedgerEntry;
import com.CydaRo.Spectrum.Services.DatabaseConnector;
import com.CydaRo.Spectrum.Services.DateConverter;
import com.CydaRo.Spectrum.Services.Logger;

/**
 * Implements both refresh callbacks so that a swipe and a branch change end up in the same
 * refreshAll path.
 */
public class AccountSummary extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BranchList.BranchChangeListener {

    public String tag=AccountSummary.class.getSimpleName();
    /**
     * Set true on the first row read and set false only in the exception path, so a later load
     * that returns no rows still reports true.
     */
    boolean hasRecords=false;
    String errorMessage;
    LoadAccountsTask loadTask;

    DecimalFormat amountFormat;
    /**
     * Signed sum of Amount over the rows of the last load, reset at the start of each load;
     * setupList turns it into its absolute value for display.
     */
    double totalAmount=0.0;

    RecyclerView recycler;
    AccountSummaryAdapter adapter;
    ArrayList<LedgerEntry> accounts = new ArrayList<>();

    String groupType;
    String accountName;

    ImageView searchButton;
    ImageView pdfButton;

    EditText searchBox;
    TextWatcher searchWatcher;
    /**
     * Set true once filterAccounts has cut characters from the search box.
     */
    boolean searchTrimmed =false;
    LinearLayout optionsLayout;
    SwipeRefreshLayout swipeLayout;
    /**
     * True from onPreExecute until onPostExecute of the current load.
     */
    boolean loading=true;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ivSearch:
                optionsLayout.setVisibility(View.GONE);
                searchBox.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // DecimalFormat groups by the last interval in the pattern, so this groups every three
        // digits: 1234567.5 formats as "1,234,567.50". It also has no required integer digit, so
        // 0.5 formats as ".50".
        amountFormat=new DecimalFormat("##,##,###.00");
        // The caller must put a "DATA" bundle; without it getBundleExtra returns null and the next
        // line throws.
        Bundle inData=getIntent().getBundleExtra("DATA");
        groupType=inData.getString("GroupType");
        accountName=inData.getString("AccountName");

        setContentView(R.layout.acc_summary);

        setTitleText(accountName);
        // Search
        searchBox = (EditText) findViewById(R.id.etSearch);
        // The search box starts hidden; clicking ivSearch hides the options row and shows the box
        // in its place.
        searchBox.setVisibility(View.GONE);

        optionsLayout = (LinearLayout) findViewById(R.id.llOptions);
        optionsLayout.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);



        pdfButton = (ImageView) findViewById(R.id.ivPDF);
        // INVISIBLE, not GONE, so the button still takes up its space in the layout.
        pdfButton.setVisibility(View.INVISIBLE);

        searchButton = (ImageView) findViewById(R.id.ivSearch);
        searchBox= (EditText) findViewById(R.id.etSearch);
        searchButton.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeLayout.setOnRefreshListener(this);
        searchWatcher=new SummaryTextWatcher(this);
        searchBox.addTextChangedListener(searchWatcher);

        // BranchList holds a single static listener, so this screen replaces whichever screen
        // registered before it.
        BranchList.setListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // refreshAll calls loadBranch again itself before starting the load.
        loadBranch();

        refreshAll();

    }


    public void openRecPayment(int recPaySelectedEntry)
    {
        // Indexes the adapter's current items, which may be a filtered list, so the position
        // refers to the shown row and not to `accounts`.
        LedgerEntry selectedEntry=adapter.getItems().get(recPaySelectedEntry);
        Bundle rData=selectedEntry.toBundle();
        // These three puts write back the values the bundle already holds, so the bundle passed on
        // is exactly what toBundle returned.
        rData.putString("GroupType",rData.getString("GroupType"));
        rData.putString("AccountName",rData.getString("AccountName"));
        rData.putString("AccountCode",rData.getString("AccountCode"));
        Intent i=new Intent(this, RecPay.class);
        i.putExtra("DATA",rData);
        startActivity(i);
    }

    public void openLedger(int selectedEntry)
    {
        LedgerEntry entry=adapter.getItems().get(selectedEntry);
        Bundle rData=entry.toBundle();
        rData.putString("GroupType",rData.getString("GroupType"));
        rData.putString("AccountName",rData.getString("AccountName"));
        rData.putString("AccountCode",rData.getString("AccountCode"));
        Intent i=new Intent(this, AccountLedger.class);
        i.putExtra("DATA",rData);
        startActivity(i);
    }

    /**
     * Each call starts a new LoadAccountsTask and overwrites loadTask with it.
     */
    @Override
    public void refreshAll()
    {
        loadDates();
        loadBranch();
        loadTask = new LoadAccountsTask();
        loadTask.execute();

    }


    private class LoadAccountsTask extends AsyncTask<Boolean, Void, Boolean> {

        boolean failed=false;
        Connection connection;
        // Rows are read into this list and handed to the screen only when the load ends, so a
        // search never walks a list that is still being filled.
        ArrayList<LedgerEntry> loaded;


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
            loading=false;
            // The whole list is swapped in at once. After a connection failure it is empty, so the
            // screen is cleared; after an exception partway through, the rows read before the
            // error are shown.
            accounts=loaded;
            setupList();

            if (failed) {
                Toast.makeText(context, Spectrum.stripErrorPrefix(errorMessage), Toast.LENGTH_LONG).show();
                cancel(true);
            }

        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Sets a fixed progress value of 10; nothing advances it during the load.
            progressBar.setProgress(10);
            progressBar.bringToFront();
            loading=true;
        }

        @Override
        protected Boolean doInBackground(Boolean... lst) {

            // A fresh list is made on each run, so rows from an earlier load never mix into this
            // one.
            loaded=new ArrayList<LedgerEntry>();

            totalAmount=0.0;
            DatabaseConnector dbConnector = new DatabaseConnector();

            CallableStatement stmtCommand;

            try {

                failed=false;

                connection = dbConnector.openConnection();

                // When no connection is opened, the query is skipped and only the error flag and
                // message are set; hasRecords keeps its earlier value.
                if (connection == null) {
                    errorMessage = "Error in connection with SQL server";
                    failed=true;
                } else {
                    Logger.log(tag,"Time Start "+System.currentTimeMillis());
                    // When access is enabled the call takes a seventh parameter, the company code
                    // bound further down. Both checks must agree, or the placeholders and the
                    // bound values would not match.
                    if (Spectrum.isAccessEnabled()) {
                        stmtCommand = connection.prepareCall("EXEC SSP_Mobile_GetAccountsSummary(?,?,?,?,?,?,?)");
                    } else {
                        stmtCommand = connection.prepareCall("EXEC SSP_Mobile_GetAccountsSummary(?,?,?,?,?,?)");
                    }
                    // Parameters are bound in this order: branch code, from date, to date, login
                    // user, login password, group type.
                    stmtCommand.setString(1,Spectrum.getBranchCode());
                    stmtCommand.setDate(2, DateConverter.toSqlDate(fromDate));
                    stmtCommand.setDate(3,DateConverter.toSqlDate(toDate));
                    stmtCommand.setString(4,Spectrum.getLoginUser());
                    stmtCommand.setString(5,Spectrum.getLoginPassword());
                    stmtCommand.setString(6, groupType);

                    if (Spectrum.isAccessEnabled()) {
                        stmtCommand.setString(7, Spectrum.companyCode);
                    }

                    ResultSet resultSet = stmtCommand.executeQuery();
                    Logger.log(tag,"Time End  "+System.currentTimeMillis()+" AND Record Set ");
                    while (resultSet.next()) {

                        hasRecords=true;
                        Bundle entryData=new Bundle();
                        entryData.putString("AccountName",resultSet.getString("AccountName"));
                        entryData.putString("GroupType",resultSet.getString("GroupType"));
                        entryData.putString("AccountCode",resultSet.getString("AccountCode"));
                        entryData.putDouble("Amount",resultSet.getDouble("Amount"));
                        entryData.putString("Place",resultSet.getString("Place"));

                        LedgerEntry entry=new LedgerEntry(entryData);
                        loaded.add(entry);
                        // Adds the raw signed amount. For example, rows of 500 and -800 give -300,
                        // which setupList later shows as 300.00 Cr.
                        totalAmount=totalAmount+resultSet.getDouble("Amount");

                    }

                }

            } catch (Exception ex) {

                // The first message is overwritten two lines later by the exception text, which is
                // what the toast receives.
                hasRecords=false;
                errorMessage = "Exceptions";
                failed=true;
                errorMessage=ex.toString();

                dbConnector.closeConnection(connection);
                Logger.log(tag,"Exception is " + ex.toString());

            }

            // Runs after both the success path and the failure path.
            dbConnector.closeConnection(connection);
            return hasRecords;
        }
    }

    public void setupList() {

        // Builds a new adapter over `accounts` on each load, so any filter applied earlier is
        // dropped.
        adapter = new AccountSummaryAdapter(context, accounts);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recycler = (RecyclerView) findViewById(R.id.rcvList);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        // Clears the scroll listeners first, so repeated loads do not stack one listener per load.
        recycler.clearOnScrollListeners();
        recycler.addOnScrollListener(new SummaryScrollListener(this));

        TextView totalView = (TextView)findViewById(R.id.tvTotalAmount);
        TextView tvTotalType = (TextView)findViewById(R.id.tvTotalType);

        String text = "Dr";
        // A negative total is shown as its absolute value with "Cr", and zero or a positive total
        // with "Dr". For example, -300 is shown as "300.00" and "Cr".
        if (totalAmount<0) {
            totalAmount=totalAmount*-1;
            text="Cr";
        }

        totalView.setText(amountFormat.format(totalAmount));
        tvTotalType.setText(text);
        adapter.setItemClickListener(new GroupClickListener(this));
    }


    @Override
    public void onRefresh() {
        Logger.log(tag,"In Refreshing");
        // Reloads only while the swipe spinner is active.
        if (swipeLayout.isRefreshing()) {
            refreshAll();
            swipeLayout.setRefreshing(true);
        }
    }



    @Override
    public void onBranchChanged() {
        refreshAll();
    }




    /**
     * Keeps the accounts whose AccountName starts with the text, ignoring case. For the text "ab",
     * "Abc Ltd" matches and "Xab" does not. An empty text matches every account with a non-empty
     * name.
     */
    final ArrayList<LedgerEntry> filterAccounts(ArrayList<LedgerEntry> accountList, String text) {
        final ArrayList<LedgerEntry> filteredList = new ArrayList<>();
        text=text.toLowerCase();
        String itemName="";
        for (LedgerEntry account: accountList) {
            itemName=account.toBundle().getString("AccountName");
            // Accounts with an empty name are skipped and never match.
            if (itemName.length()>0)
            {

                    if (itemName.length()>=text.length()) {
                        if (itemName.substring(0, text.length()).equalsIgnoreCase(text)) {
                            filteredList.add(account);
                        }
                    }
                    else
                    {
                        // This branch compares the whole shorter name with the longer text, so a
                        // name shorter than the text never matches.
                        if (itemName.substring(0,itemName.length()).equalsIgnoreCase(text)) {
                            filteredList.add(account);
                        }
                    }

                }

        }


        // No match: drop the last typed character and filter again
        if (filteredList.size()<=0)
        {
            // With no match, the watcher is removed so that setText does not re-trigger it. The
            // box gets the lowercased text minus its last character, and the filter runs again on
            // the full list, repeating until something matches or the text is empty. For example,
            // with "Alpha" and the text "alx", the box becomes "al" and Alpha is shown. The inner
            // call sets the adapter, while this call still returns its own empty list.
            if (text.length()>0) {
                searchBox.removeTextChangedListener(searchWatcher);
                searchBox.setText(text.substring(0, text.length() - 1));
                searchBox.setSelection(text.length()-1);

                filterAccounts(accounts, searchBox.getText().toString());
                searchBox.addTextChangedListener(searchWatcher);
                searchTrimmed=true;
            }
        }

        // An empty result leaves the adapter showing what it showed before.
        if (filteredList.size()>0){
            adapter.setItems(filteredList);
        }
        return filteredList;
    }


}
