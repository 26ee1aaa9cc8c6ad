/*
 * Shows one account's ledger or, for groups SD and SC, its outstanding bills, loading rows from
 * SQL Server stored procedures on a background task. onCreate reads the account from the launching
 * intent's DATA bundle, wires the views and calls refreshAll, which resets hasRecords, refreshes
 * the base header and starts a LedgerLoadTask. The task picks fetchLedger or fetchOutstanding by
 * currentTab, filling ledgerEntries or outstandingItems and the running totals, and onPostExecute
 * hands them to showLedger or showOutstanding. Tab clicks go through setupViews, which sets
 * currentTab before reloading. The PDF button builds a plain-text statement from the last loaded
 * data and passes it to shareText.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.CommonUtils;
import com.CydaRo.Spectrum.Services.DatabaseConnector;
import com.CydaRo.Spectrum.Services.DateConverter;
import com.CydaRo.Spectrum.Services.Logger;
import com.CydaRo.Spectrum.adapter.LedgerAdapter;
import com.CydaRo.Spectrum.adapter.RecPayAdapter;
import com.CydaRo.Spectrum.model.LedgerEntry;
import com.CydaRo.Spectrum.model.OutstandingBill;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implementing BranchChangeListener lets BranchList reload the current tab after a branch switch;
 * the listener is registered at the end of onCreate.
 */
public class AccountLedger extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BranchList.BranchChangeListener {

    public String tag = AccountLedger.class.getSimpleName();
    RecyclerView outstandingList;
    RecyclerView ledgerList;
    RecPayAdapter outstandingAdapter;
    LedgerAdapter ledgerAdapter;
    /**
     * Group, name and code of the account come from the launching intent's DATA bundle; a group of
     * SD or SC turns on the ledger and outstanding tabs.
     */
    String groupType;
    String accountName;
    String accountCode;
    /**
     * Set true by either fetch method on its first row and reset by prepareReload; doInBackground
     * returns it.
     */
    boolean hasRecords = false;
    /**
     * Sum of the Closing Balance rows from fetchLedger, reset to zero at the start of each load;
     * showLedger makes it non-negative for display.
     */
    double closingTotal = 0;
    /**
     * Either "Ledger" or "Os"; it decides which fetch the task runs, which view onPostExecute
     * fills and which statement the PDF button builds.
     */
    String currentTab = "Ledger";
    ImageView exitButton, excelButton, searchButton;
    ImageView pdfButton;
    EditText searchField;
    LinearLayout optionsLayout, ledgerLayout, ledgerFooter, osLayout, osFooter, ledgerOpening;
    TextView ledgerTab, osTab;
    ArrayList<LedgerEntry> ledgerEntries;
    ArrayList<OutstandingBill> outstandingItems;
    ProgressBar loadingBar;
    /**
     * Cleared in onPreExecute and set by a failed connection or a fetch exception; errorMessage
     * then holds the text for the toast.
     */
    boolean hasError = false;
    LedgerLoadTask loadTask;
    String errorMessage;
    String exportDir;
    String statementFromDate;
    String statementToDate;
    /**
     * Sum of NetPendingAmount over the outstanding rows, reset at the start of each load.
     */
    double totalPending = 0;
    double openingBalance = 0;
    /**
     * Keeps the signed closing sum for the shared statement, because showLedger flips closingTotal
     * to positive in place.
     */
    double closingBalance = 0;
    LinearLayout optionsView;
    SwipeRefreshLayout refreshLayout;
    View topView, ledgerView, osView;
    DecimalFormat amountFormat;
    String exportFormat = "PDF";

    @Override
    public void onBranchChanged() {
        // The base refresh runs first, then this class's refreshAll resets hasRecords and starts a
        // fresh load for the current tab.
        super.refreshAll();
        refreshAll();
    }

    /**
     * Runs one load off the UI thread; doInBackground writes the activity's lists, totals and
     * flags, and onPostExecute reads them back on the UI thread.
     */
    private class LedgerLoadTask extends AsyncTask<Boolean, Void, Boolean> {
        Connection connection;

        @Override
        protected void onPreExecute() {
            // Cleared before each run so an earlier failure does not raise a toast again on a
            // later good load.
            hasError = false;
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.bringToFront();

        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Both fetch methods add with +=, so without this reset a reload would add onto the
            // previous run's totals.
            closingTotal = 0;
            totalPending = 0;
            DatabaseConnector databaseConnector = new DatabaseConnector();
            connection = databaseConnector.openConnection();
            // With no connection nothing is fetched and the lists keep their old contents;
            // closeConnection is still reached with the null connection.
            if (connection == null) {
                errorMessage = "Error in connection with SQL server";
                hasError = true;
            } else {
                if (currentTab.equals("Ledger")) {
                    // A fresh list per load means the adapter built in onPostExecute holds only
                    // this run's rows.
                    ledgerEntries = new ArrayList<>();
                    fetchLedger(connection);
                } else {
                    outstandingItems = new ArrayList<>();
                    fetchOutstanding(connection);
                }
            }
            databaseConnector.closeConnection(connection);

            return hasRecords;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            refreshLayout.setRefreshing(false);
            loadingBar.setVisibility(View.GONE);
            // The views are filled before the error check, so after a failure the toast shows over
            // whatever rows were collected before it.
            if (currentTab.equals("Ledger"))
                showLedger();
            else {
                showOutstanding();
            }

            if (hasError) {
                Toast.makeText(context, Spectrum.stripErrorPrefix(errorMessage), Toast.LENGTH_LONG).show();
                cancel(true);

            }
        }
    }

    /**
     * Calls SSP_Mobile_GetOutstanding with branch, year-end date, login, group and account, turns
     * each row into an OutstandingBill and adds its NetPendingAmount into totalPending;
     * outstandingItems must already be created, as doInBackground does.
     */
    public void fetchOutstanding(Connection connection) {
        try {
            CallableStatement statement;
            // With access enabled the procedure takes a seventh argument, the company code, so the
            // placeholder count and the setString calls must change together.
            if (Spectrum.isAccessEnabled()) {

                statement = connection.prepareCall("EXEC SSP_Mobile_GetOutstanding(?,?,?,?,?,?,?)");
            } else {
                statement = connection.prepareCall("EXEC SSP_Mobile_GetOutstanding(?,?,?,?,?,?)");
            }

            statement.setString(1, Spectrum.getBranchCode());
            String yearEnd = Spectrum.getYearEndDate();
            // A null year end becomes an empty string, and an empty or short string reaches
            // Date.valueOf unchanged, where a non-ISO value throws and the catch below reports it.
            if (yearEnd == null) {
                yearEnd = "";
            }
            // dd/MM/yyyy -> yyyy-MM-dd
            String isoYearEnd = (yearEnd.length() >= 10) ? yearEnd.substring(6, 10) + "-" + yearEnd.substring(3, 5) + "-" + yearEnd.substring(0, 2) : yearEnd;
            statement.setDate(2, Date.valueOf(isoYearEnd));

            statement.setString(3, Spectrum.getLoginUser());
            statement.setString(4, Spectrum.getLoginPassword());
            statement.setString(5, groupType);
            statement.setString(6, accountCode);
            if (Spectrum.isAccessEnabled()) {
                statement.setString(7, Spectrum.companyCode);
            }
            ResultSet resultSet = statement.executeQuery();
            Logger.log(tag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");
            while (resultSet.next()) {

                // Any returned row marks the load as having records.
                hasRecords = true;
                Bundle bill = new Bundle();

                bill.putInt("DocumentYear", resultSet.getInt("DocumentYear"));
                bill.putString("DocumentDate", resultSet.getString("DocumentDate"));
                bill.putString("BranchCode", resultSet.getString("BranchCode"));
                bill.putString("DocumentType", resultSet.getString("DocumentType"));
                bill.putString("SeriesCode", resultSet.getString("SeriesCode"));
                bill.putString("DocumentNo", resultSet.getString("DocumentNo"));
                bill.putString("BillNo", resultSet.getString("BillNo"));
                bill.putString("BillDate", resultSet.getString("BillDate"));
                bill.putString("OrderNo", resultSet.getString("OrderNo"));
                bill.putString("OrderDate", resultSet.getString("OrderDate"));
                bill.putInt("CreditPeriod", resultSet.getInt("CreditPeriod"));
                bill.putString("DueDate", resultSet.getString("DueDate"));
                bill.putInt("OverDue", resultSet.getInt("OverDue"));
                bill.putDouble("Amount", resultSet.getDouble("Amount"));
                bill.putDouble("PendingAmount", resultSet.getDouble("PendingAmount"));
                bill.putDouble("NetPendingAmount", resultSet.getDouble("NetPendingAmount"));

                OutstandingBill outstandingBill = new OutstandingBill(bill);
                outstandingItems.add(outstandingBill);
                // The sum stays signed here; showOutstanding turns it into its absolute value for
                // display.
                totalPending += resultSet.getDouble("NetPendingAmount");
                Logger.log(tag, "Pending Amount " + resultSet.getDouble("NetPendingAmount"));


            }

        } catch (Exception e) {
            // Rows added before the failure stay in outstandingItems, and errorMessage ends as
            // e.toString(), which is what the toast shows.
            hasRecords = false;
            errorMessage = "Exceptions";
            hasError = true;
            errorMessage = e.toString();
            Logger.log(tag, "Exception is " + e.toString());
        }
    }

    /**
     * prepareReload and the header refresh run before the new task, so the header reflects the current
     * branch and dates when the load starts.
     */
    public void refreshAll() {
        prepareReload();
        super.refreshAll();
        // A new task is made on every call because an AsyncTask instance can be executed only
        // once.
        loadTask = new LedgerLoadTask();
        loadTask.execute();
    }

    // A reload starts with no rows found yet.
    public void prepareReload() {
        hasRecords = false;
    }

    /**
     * Builds the ledger as monospaced text and shares it. A slash in the account or company name
     * becomes a dot.
     */
    public String buildLedgerStatement() {
        // The replacement writes back to the fields, so later statements and the email subject in
        // shareText use the dotted name.
        if (accountName.contains("/"))
            accountName = accountName.replace("/", ".");

        if (companyName.contains("/"))
            companyName = companyName.replace("/", ".");


        String text = companyName + "\n";
        text += "Account Statement of  " + accountName + "\n";
        text += "  From " + statementFromDate + " To " + statementToDate + "\n";

        String header = CommonUtils.padLeft("Type", 10) + CommonUtils.padLeft("Doc No", 10) + CommonUtils.padLeft("Date", 10);
        header += CommonUtils.padLeft("Amount", 12);
        // The label is padded to 21 columns, the same width as a row's 3 + 8 + 10 prefix, so every
        // amount falls in one 12-wide column.
        text += CommonUtils.padRight("Opening Balance", 21);

        // A negative balance prints as its positive value with Cr, anything else with Dr; for
        // example -1500 prints as "1,500.00 Cr".
        if (openingBalance < 0) {
            text += CommonUtils.padLeft(amountFormat.format(openingBalance * -1), 12) + " Cr" + "\n";
        } else {
            text += CommonUtils.padLeft(amountFormat.format(openingBalance), 12) + " Dr" + "\n";
        }

        int items = ledgerEntries.size();
        for (int count = 0; count < items; count++) {
            // Each entry is read back through its Bundle form, using the keys fetchLedger put in.
            Bundle entry = ledgerEntries.get(count).toBundle();
            double amount = entry.getDouble("Amount");
            String docType = entry.getString("DocumentType");
            String docNo = entry.getString("DocumentNo");
            String date = entry.getString("DocumentDate");

            text += CommonUtils.padLeft(docType, 3) + CommonUtils.padLeft(docNo, 8) + CommonUtils.padLeft(date, 10);
            if (amount < 0)
                text += CommonUtils.padLeft(amountFormat.format(amount * -1), 12) + " Cr";
            else
                text += CommonUtils.padLeft(amountFormat.format(amount), 12) + " Dr";
            text += "\n";

        }
        text += CommonUtils.padRight("Closing Balance", 21);

        // The closing row is the balancing figure, so its Dr/Cr sense is the reverse of the
        // opening line, as in showLedger's footer.
        if (closingBalance < 0) {
            text += CommonUtils.padLeft(amountFormat.format(closingBalance * -1), 12) + " Dr" + "\n";
        } else {
            text += CommonUtils.padLeft(amountFormat.format(closingBalance), 12) + " Cr" + "\n";
        }

        // The text is shared before it is returned; onClick ignores the return value.
        shareText(text);

        return text;

    }

    /**
     * Builds the outstanding statement as two lines per bill, first type, date, amount and pending
     * amount, then document number, credit period and due date, ending with the total; slashes in
     * names become dots as in buildLedgerStatement.
     */
    public String buildOutstandingStatement() {

        if (accountName.contains("/"))
            accountName = accountName.replace("/", ".");

        if (companyName.contains("/"))
            companyName = companyName.replace("/", ".");


        String text = companyName + "\n";
        text += "Outstanding of  " + accountName + "\n";
        text += "  From " + statementFromDate + " To " + statementToDate + "\n";
        String header = CommonUtils.padLeft("Type", 10) + CommonUtils.padLeft("Date", 10) + CommonUtils.padLeft("Amount", 12);

        int items = outstandingItems.size();
        for (int count = 0; count < items; count++) {
            Bundle bill = outstandingItems.get(count).toBundle();
            double amount = bill.getDouble("Amount");
            double pending = bill.getDouble("PendingAmount");
            String docType = bill.getString("DocumentType");
            String docNo = bill.getString("DocumentNo");
            String date = bill.getString("DocumentDate");
            // CreditPeriod is stored with putInt.
            String creditPeriod = String.valueOf(bill.getInt("CreditPeriod"));
            String dueDate = bill.getString("DueDate");


            text += CommonUtils.padLeft(docType, 3) + " " + CommonUtils.padLeft(date, 10);
            text += CommonUtils.padLeft(amountFormat.format(amount), 12);
            text += CommonUtils.padLeft(amountFormat.format(pending), 12);
            text += "\n";
            if (creditPeriod == null)
                creditPeriod = "";
            text += CommonUtils.padLeft(docNo, 8) + " Credit Period " + CommonUtils.padLeft(creditPeriod, 3);
            text += " Due Date " + CommonUtils.padLeft(dueDate, 10);
            text += "\n";


        }
        text += "\n";
        // When showOutstanding has run after the load, totalPending is already non-negative, so
        // the total prints without a sign.
        text += " Total O/s " + CommonUtils.padLeft(amountFormat.format(totalPending), 10);

        shareText(text);
        return text;

    }

    /**
     * Builds a new adapter over ledgerEntries on every load and fills the opening and closing
     * footers with their Dr or Cr labels.
     */
    public void showLedger() {

        ledgerAdapter = new LedgerAdapter(context, ledgerEntries);
        ledgerList.setAdapter(ledgerAdapter);
        TextView totalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        TextView totalType = (TextView) findViewById(R.id.tvTotalType);

        TextView openingAmount = (TextView) findViewById(R.id.tvOpeningBalance);
        TextView openingTypeText = (TextView) findViewById(R.id.tvOpeningType);

        if (openingBalance < 0) {
            openingTypeText.setText("Cr");
            openingAmount.setText(amountFormat.format(openingBalance * -1));
        } else {
            openingTypeText.setText("Dr");
            openingAmount.setText(amountFormat.format(openingBalance));
        }

        // The closing footer uses the reverse sense of the opening one, negative meaning Dr, and
        // closingTotal is made positive in place while closingBalance keeps the sign.
        if (closingTotal < 0) {
            totalType.setText("Dr");
            closingTotal *= -1;
        } else {
            totalType.setText("Cr");
        }
        totalAmount.setText(amountFormat.format(closingTotal));


        ledgerAdapter.setItemClickListener(new LedgerClickListener(this));

    }

    /**
     * Builds a new adapter over outstandingItems on every load and shows the pending total.
     */
    public void showOutstanding() {
        outstandingAdapter = new RecPayAdapter(context, outstandingItems);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        outstandingList.setAdapter(outstandingAdapter);
        TextView totalPendingText = (TextView) findViewById(R.id.tvTotalPending);
        // Only the magnitude is shown, so a net credit and a net debit of the same size look the
        // same.
        if (totalPending < 0) {
            totalPending *= -1;
        }
        totalPendingText.setText(amountFormat.format(totalPending));

        outstandingAdapter.setOnItemClickListener(new OsClickListener(this));

    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids not listed below get only that handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivPDF:

                // The statement matches the visible tab and is shared as text through shareText.
                if (currentTab.equals("Os"))
                    buildOutstandingStatement();
                else {
                    buildLedgerStatement();
                }
                break;
            case R.id.ivSearch:
                // The options row gives way to the search field; the search button itself is made
                // invisible in onCreate.
                optionsLayout.setVisibility(View.GONE);
                searchField.setVisibility(View.VISIBLE);
                break;
            case R.id.tvLedger:
                // The clicked tab view is passed on so setupViews can tell the two tabs apart by
                // id.
                setupViews(v);


                break;

            case R.id.tvOs:
                setupViews(v);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // DecimalFormat uses only the last grouping size, three digits here, so 1234567.5 formats
        // as "1,234,567.50"; with no required integer digit, 0.5 formats as ".50".
        amountFormat = new DecimalFormat("##,##,###.00");
        Intent intent = getIntent();
        // The intent must carry a DATA bundle whose GroupType is non-null, because it is compared
        // with equals further down.
        Bundle group = intent.getBundleExtra("DATA");
        groupType = group.getString("GroupType");
        accountName = group.getString("AccountName");
        accountCode = group.getString("AccountCode");
        // The progress bar belongs to the base layout that BaseActivity has already set, so it is
        // found before this screen's own layout is added.
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        setContentView(R.layout.ledger);

        setTitleText(accountName);

        exportDir = Environment.getExternalStorageDirectory().toString() + "/"
                + Spectrum.getAppName() + "/" + companyName + "/";

        ledgerEntries = new ArrayList<>();
        outstandingItems = new ArrayList<>();
        // The statement header keeps the dates current at creation, while fetchLedger reads
        // fromDate and toDate again at each load.
        statementFromDate = fromDate;
        statementToDate = toDate;
        ledgerLayout = (LinearLayout) findViewById(R.id.llLedger);
        ledgerFooter = (LinearLayout) findViewById(R.id.llLedgerFooter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        refreshLayout.setOnRefreshListener(this);
        ledgerOpening = (LinearLayout) findViewById(R.id.llLedgerOpening);
        osLayout = (LinearLayout) findViewById(R.id.llOS);
        osFooter = (LinearLayout) findViewById(R.id.llOSFooter);
        optionsLayout = (LinearLayout) findViewById(R.id.llOptions);
        optionsView = (LinearLayout) findViewById(R.id.llOptionsView);
        topView = findViewById(R.id.vwTop);
        ledgerView = findViewById(R.id.vwLedger);
        osView = findViewById(R.id.vwOs);


        ledgerTab = (TextView) findViewById(R.id.tvLedger);
        osTab = (TextView) findViewById(R.id.tvOs);
        exitButton = (ImageView) findViewById(R.id.ivExit);

        excelButton = (ImageView) findViewById(R.id.ivExcel);
        pdfButton = (ImageView) findViewById(R.id.ivPDF);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        searchButton.setVisibility(View.INVISIBLE);

        searchField = (EditText) findViewById(R.id.etSearch);
        exitButton.setOnClickListener(this);
        excelButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        ledgerTab.setOnClickListener(this);
        osTab.setOnClickListener(this);
        optionsLayout = (LinearLayout) findViewById(R.id.llOptions);

        // Ledger/outstanding tabs only for sundry debtors and creditors
        if (groupType.equals("SD") || groupType.equals("SC")) {
            optionsLayout.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            optionsView.setVisibility(View.VISIBLE);
            ledgerView.setVisibility(View.VISIBLE);
            // The outstanding marker is hidden so the ledger tab starts as the active one,
            // matching currentTab's initial "Ledger".
            osView.setVisibility(View.INVISIBLE);
        } else {
            // Other groups get no tab row, so currentTab stays "Ledger" and only the ledger is
            // ever loaded.
            optionsLayout.setVisibility(View.GONE);
            optionsView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
        }
        RecyclerView.LayoutManager outstandingLayoutManager = new LinearLayoutManager(context);
        outstandingList = (RecyclerView) findViewById(R.id.rcvOsList);
        outstandingList.setLayoutManager(outstandingLayoutManager);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ledgerList = (RecyclerView) findViewById(R.id.rcvList);
        ledgerList.setLayoutManager(layoutManager);


        searchField.addTextChangedListener(new AccountLedgerTextWatcher(this));


        // The first load starts only after the lists, adapters' RecyclerViews and footers exist,
        // since onPostExecute uses all of them.
        refreshAll();

        BranchList.setListener(this);

    }

    /**
     * Hides the views of both tabs, then shows one set; currentTab is set before refreshAll so the
     * task fetches data for the tab being shown, and any id other than tvLedger selects the
     * outstanding tab.
     */
    public void setupViews(View view) {
        ledgerLayout.setVisibility(View.GONE);
        ledgerFooter.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        osLayout.setVisibility(View.GONE);
        osFooter.setVisibility(View.GONE);
        ledgerOpening.setVisibility(View.GONE);
        ledgerView.setVisibility(View.INVISIBLE);
        osView.setVisibility(View.INVISIBLE);
        outstandingList.setVisibility(View.GONE);
        ledgerList.setVisibility(View.GONE);
        if (view.getId() == R.id.tvLedger) {

            ledgerView.setVisibility(View.VISIBLE);
            ledgerList.setVisibility(View.VISIBLE);
            ledgerLayout.setVisibility(View.VISIBLE);
            ledgerFooter.setVisibility(View.VISIBLE);
            ledgerOpening.setVisibility(View.VISIBLE);
            currentTab = "Ledger";
            refreshLayout.setVisibility(View.VISIBLE);
            refreshAll();
        } else {
            // On the outstanding tab the swipe-to-refresh layout stays hidden, so reloads there
            // come from tab clicks or branch changes.
            osView.setVisibility(View.VISIBLE);
            outstandingList.setVisibility(View.VISIBLE);
            osLayout.setVisibility(View.VISIBLE);
            osFooter.setVisibility(View.VISIBLE);
            currentTab = "Os";
            refreshAll();
        }
    }

    /**
     * Document types in the list open PUSA with both the data and the option; every other type
     * opens GLTxn with the data alone.
     */
    public void openVoucher(Bundle data, String option) {

        String docType = data.getString("DocumentType");
        if (docType.equals("INV") || docType.equals("CMO") || docType.equals("CDN") || docType.equals("CCN") || docType.equals("PUR") || docType.equals("SCN") || docType.equals("SDN") || docType.equals("SNT")) {
            Intent intentPUSA = new Intent(activity, PUSA.class);
            intentPUSA.putExtra("DATA", data);
            intentPUSA.putExtra("OPTION", option);
            startActivity(intentPUSA);
        } else {
            Intent intentRV = new Intent(activity, GLTxn.class);
            intentRV.putExtra("DATA", data);
            startActivity(intentRV);
        }
    }

    /**
     * Calls SSP_Mobile_GetAccountsLedger with branch, from and to dates, login, group and account,
     * plus the company code when access is enabled, which is why there are eight placeholders
     * instead of seven.
     */
    public void fetchLedger(Connection connection) {

        try {
            Logger.log(tag, "Time Start " + System.currentTimeMillis());
            CallableStatement statement;
            if (Spectrum.isAccessEnabled()) {
                statement = connection.prepareCall("EXEC SSP_Mobile_GetAccountsLedger(?,?,?,?,?,?,?,?)");
            } else {
                statement = connection.prepareCall("EXEC SSP_Mobile_GetAccountsLedger(?,?,?,?,?,?,?)");
            }


            statement.setString(1, Spectrum.getBranchCode());
            statement.setDate(2, DateConverter.toSqlDate(fromDate));
            statement.setDate(3, DateConverter.toSqlDate(toDate));
            statement.setString(4, Spectrum.getLoginUser());
            statement.setString(5, Spectrum.getLoginPassword());
            statement.setString(6, groupType);
            statement.setString(7, accountCode);
            if (Spectrum.isAccessEnabled()) {
                statement.setString(8, Spectrum.companyCode);
            }
            ResultSet resultSet = statement.executeQuery();
            Logger.log(tag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");
            // The opening balance is reset here for each load; closingTotal is reset earlier in
            // doInBackground.
            openingBalance = 0;
            while (resultSet.next()) {

                hasRecords = true;
                Bundle entry = new Bundle();
                boolean openingOrClosing = false;
                // Narration tells the balance rows from the entries; a null narration throws at
                // equals and is reported through the catch below.
                String narration = resultSet.getString("Narration");

                entry.putInt("DocumentYear", resultSet.getInt("DocumentYear"));
                entry.putString("BranchCode", resultSet.getString("BranchCode"));
                entry.putString("SeriesCode", resultSet.getString("SeriesCode"));
                entry.putString("DocumentType", resultSet.getString("DocumentType"));
                entry.putString("DocumentNo", resultSet.getString("DocumentNo"));

                entry.putString("DocumentDate", resultSet.getString("DocumentDate"));

                entry.putString("ChequeNo", resultSet.getString("ChequeNo"));
                entry.putString("Narration", narration);
                entry.putDouble("Amount", resultSet.getDouble("Amount"));
                entry.putString("AccountName", accountName);

                // Opening and closing balance rows are totals, not list entries
                if (narration.equals("Opening Balance")) {
                    openingOrClosing = true;
                    openingBalance = resultSet.getDouble("Amount");
                } else if (narration.equals("Closing Balance")) {
                    openingOrClosing = true;
                    closingTotal += resultSet.getDouble("Amount");
                    closingBalance = closingTotal;
                }
                if (!openingOrClosing) {
                    LedgerEntry ledgerEntry = new LedgerEntry(entry);
                    ledgerEntries.add(ledgerEntry);
                }
            }

        } catch (Exception e) {
            // Unlike fetchOutstanding, hasRecords keeps whatever the rows already set.
            hasError = true;
            errorMessage = e.toString();
            Logger.log(tag, "Exception in 395 " + e.toString());
        }
    }

    @Override
    public void onRefresh() {
        Logger.log(tag, "In Refreshing");
        if (refreshLayout.isRefreshing()) {
            refreshAll();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sends the text with ACTION_SEND; above 4500 characters a toast explains the limit and the
     * intent switches to an email type with a subject, otherwise it goes as plain text.
     */
    public void shareText(String toShare) {


        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, toShare);
        if (toShare.length() > 4500) {
            Toast.makeText(context, "Due to Characters limit, this message cannot be Whatsapped!!!", Toast.LENGTH_LONG).show();
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Statement of " + accountName);
        } else
            sendIntent.setType("text/plain");

        startActivity(sendIntent);
    }
}
