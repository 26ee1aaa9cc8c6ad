/*
 * Home screen that picks the active company from the local company database, copies its settings
 * into the Spectrum state, and shows a two-column grid of ledger entries fetched from the SQL
 * server. When launched with a FROMLIST extra, onCreate takes the row whose id Spectrum already
 * holds; otherwise it takes the only row or any row flagged Y. onResume repeats that choice when
 * Spectrum holds no company, then calls refreshAll. refreshAll starts LoadDashboardTask only when
 * needsLoad is set. The task runs a stored procedure in the background and stores the returned
 * dates and flags, and onPostExecute rebuilds the grid.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.CydaRo.Spectrum.adapter.DashboardAdapter;
import com.CydaRo.Spectrum.database.CompanyDatabase;
import com.CydaRo.Spectrum.model.LedgerEntry;
import com.CydaRo.Spectrum.Services.DatabaseConnector;
import com.CydaRo.Spectrum.Services.DateConverter;
import com.CydaRo.Spectrum.Services.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DashBoard extends BaseActivity implements BranchList.BranchChangeListener {
    public String tag = DashBoard.class.getSimpleName();
    CompanyDatabase companyDb;
    /**
     * needsLoad gates refreshAll: it becomes true once a company row exists or one was chosen in
     * the list, and it stays false when the database has no company. hasData turns true as soon as
     * one dashboard row arrives.
     */
    boolean hasData = false, needsLoad = false;
    /**
     * Set by refreshAll and cleared only in setupList, so taps on entries are ignored from the
     * start of a load until the new grid is bound.
     */
    public boolean loading = false;
    String errorMessage;
    /**
     * Row id of the active company. onClick refuses to open orders while it is zero or less, and
     * the task writes the branch and series flags to this row.
     */
    long companyId;
    RecyclerView dashboardRecycler;
    ArrayList<LedgerEntry> dashboardItems;
    DashboardAdapter dashboardAdapter;
    Button openButton;
    LoadDashboardTask loadTask;
    ProgressBar loadProgress;
    /**
     * True when launched with FROMLIST while Spectrum holds a nonzero company id; in that case the
     * default company lookup in onCreate is skipped.
     */
    boolean fromCompanyList = false;

    /**
     * Reads the tapped entry by adapter position, so position must index the current
     * dashboardItems. Any exception, such as an out-of-range position, is only logged and no
     * screen opens.
     */
    public void openAccount(int position) {
        if (loading) {
            return;
        }
        try {
            LedgerEntry entry = dashboardItems.get(position);
            Bundle singleItem = entry.toBundle();
            singleItem.putString("GroupType", singleItem.getString("GroupType"));
            singleItem.putString("AccountName", singleItem.getString("AccountName"));

            Intent headerIntent = new Intent(DashBoard.this, AccountSummary.class);
            headerIntent.putExtra("DATA", singleItem);
            startActivity(headerIntent);
        } catch (Exception e) {
            Logger.log(tag, "On Clicked Exception " + e.toString());
        }
    }

    @Override
    public void refreshAll() {
        // Without needsLoad no task starts and loading stays false. A new task is made on each
        // call, since an AsyncTask instance can be executed only once.
        if (needsLoad) {
            loading = true;
            loadTask = new LoadDashboardTask();
            loadTask.execute();
        }
    }

    /**
     * Walks each stored row, and a missing cm_default counts as N. A row is loaded when it is the
     * only one or is flagged Y. With three rows and none flagged, nothing changes; with two
     * flagged rows, each is loaded in turn and the later one is left in Spectrum.
     */
    public void loadSelectedCompany() {
        String isDefault;

        Cursor dbCompany = companyDb.getAll();
        dbCompany.moveToFirst();
        while (!dbCompany.isAfterLast()) {
            isDefault = dbCompany.getString(dbCompany.getColumnIndex("cm_default"));
            if (isDefault == null) {
                isDefault = "N";
            }
            if (dbCompany.getCount() == 1 || isDefault.equals("Y")) {
                Spectrum.setCompanyName(dbCompany.getString(dbCompany.getColumnIndex("cm_name")));
                Spectrum.setDatabaseName(dbCompany.getString(dbCompany.getColumnIndex("cm_dbname")));
                Spectrum.setUserName(dbCompany.getString(dbCompany.getColumnIndex("cm_dbuserid")));
                Spectrum.setUserPassword(dbCompany.getString(dbCompany.getColumnIndex("cm_dbpwd")));
                Spectrum.setLoginUser(dbCompany.getString(dbCompany.getColumnIndex("cm_specuser")));
                Spectrum.setLoginPassword(dbCompany.getString(dbCompany.getColumnIndex("cm_specpwd")));
                Spectrum.setServerAddress(dbCompany.getString(dbCompany.getColumnIndex("cm_specip")));
                Spectrum.setAccessEnabled(dbCompany.getString(dbCompany.getColumnIndex("cm_access")));
                companyId = dbCompany.getLong(dbCompany.getColumnIndex("_id"));
                Spectrum.setCompanyId(companyId);
                loadCompany();
            }
            dbCompany.moveToNext();
        }
        dbCompany.close();
    }

    /**
     * Runs on the UI thread from onPostExecute. Each time, it builds a new adapter around the
     * current dashboardItems rather than updating the old one, and it registers the item listener
     * on that new adapter.
     */
    public void setupList() {

        loading = false;


        dashboardAdapter = new DashboardAdapter(context, dashboardItems);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        dashboardRecycler = (RecyclerView) findViewById(R.id.rcvList);
        dashboardRecycler.setLayoutManager(layoutManager);
        dashboardRecycler.setAdapter(dashboardAdapter);
        loadProgress.setVisibility(View.GONE);
        dashboardAdapter.setItemClickListener(new DashBoardItemListener(this));
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the whole process is ended with System.exit.
        super.onBackPressed();
        System.exit(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.cbOrder) {
            if (companyId <= 0) {
                Toast.makeText(context, "Please wait for Company to setup ", Toast.LENGTH_SHORT).show();
            } else {
                Intent groupIntent = new Intent(DashBoard.this, OrderList.class);
                startActivity(groupIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.dashboard);
        setTitleText("Dash Board");

        Spectrum.getInstance();
        loadProgress = (ProgressBar) findViewById(R.id.progressBar);
        openButton = (Button) findViewById(R.id.cbOrder);
        openButton.setOnClickListener(this);

        companyDb = new CompanyDatabase(context);

        // With a FROMLIST extra the company comes from Spectrum's stored id. A zero id clears the
        // year dates and falls through to the default lookup below.
        if (getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            if (data.containsKey("FROMLIST")) {
                fromCompanyList = true;                 //  skips the default company lookup below
                needsLoad = true;


                // Spectrum's company id is the selected company's row id; 0 means no company is
                // selected.
                companyId = Spectrum.getCompanyId();
                if (companyId == 0) {
                    Spectrum.setYearStartDate("");
                    Spectrum.setYearEndDate("");
                    fromCompanyList = false;
                    needsLoad = false;
                } else {
                    //                 Loading Values
                    Cursor dbCompany = companyDb.getById(companyId);
                    dbCompany.moveToFirst();
                    Spectrum.setCompanyName(dbCompany.getString(dbCompany.getColumnIndex("cm_name")));
                    Spectrum.setDatabaseName(dbCompany.getString(dbCompany.getColumnIndex("cm_dbname")));
                    Spectrum.setUserName(dbCompany.getString(dbCompany.getColumnIndex("cm_dbuserid")));
                    Spectrum.setUserPassword(dbCompany.getString(dbCompany.getColumnIndex("cm_dbpwd")));
                    Spectrum.setLoginUser(dbCompany.getString(dbCompany.getColumnIndex("cm_specuser")));
                    Spectrum.setLoginPassword(dbCompany.getString(dbCompany.getColumnIndex("cm_specpwd")));
                    Spectrum.setServerAddress(dbCompany.getString(dbCompany.getColumnIndex("cm_specip")));
                    Spectrum.setAccessEnabled(dbCompany.getString(dbCompany.getColumnIndex("cm_access")));
                    companyId = dbCompany.getLong(dbCompany.getColumnIndex("_id"));
                    dbCompany.close();

                    fromDate = "";
                    toDate = "";

                    Spectrum.setCompanyId(companyId);
                    loadCompany();
                    refreshAll();
                }
            }
        }

        if (!fromCompanyList) {
            Cursor dbCompany = companyDb.getAll();
            // An empty company database turns loading off and sends the user to CompanyDE, ending
            // this screen.
            if (dbCompany.getCount() <= 0) {
                needsLoad = false;
                Toast.makeText(context, "No Companies set,\n Please setup the Company", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(DashBoard.this, CompanyDE.class);
                startActivity(intent);
                finish();
            } else {
                // Uses the same selection rule as loadSelectedCompany: the only row, or each row
                // flagged Y.
                needsLoad = true;

                String isDefault;
                dbCompany.moveToFirst();
                while (!dbCompany.isAfterLast()) {
                    isDefault = dbCompany.getString(dbCompany.getColumnIndex("cm_default"));
                    if (isDefault == null) {
                        isDefault = "N";
                    }
                    if (dbCompany.getCount() == 1 || isDefault.equals("Y")) {
                        Spectrum.setCompanyName(dbCompany.getString(dbCompany.getColumnIndex("cm_name")));
                        Spectrum.setDatabaseName(dbCompany.getString(dbCompany.getColumnIndex("cm_dbname")));
                        Spectrum.setUserName(dbCompany.getString(dbCompany.getColumnIndex("cm_dbuserid")));
                        Spectrum.setUserPassword(dbCompany.getString(dbCompany.getColumnIndex("cm_dbpwd")));
                        Spectrum.setLoginUser(dbCompany.getString(dbCompany.getColumnIndex("cm_specuser")));
                        Spectrum.setLoginPassword(dbCompany.getString(dbCompany.getColumnIndex("cm_specpwd")));
                        Spectrum.setServerAddress(dbCompany.getString(dbCompany.getColumnIndex("cm_specip")));
                        Spectrum.setAccessEnabled(dbCompany.getString(dbCompany.getColumnIndex("cm_access")));
                        companyId = dbCompany.getLong(dbCompany.getColumnIndex("_id"));
                        Spectrum.setCompanyId(companyId);
                        loadCompany();
                    }
                    dbCompany.moveToNext();
                }
            }
            dbCompany.close();
        }

        // Registering with BranchList routes branch changes to onBranchChanged, which reloads
        // through refreshAll.
        BranchList.setListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new empty list replaces the old one here, and the grid is only rebound when a load
        // finishes and setupList builds a new adapter over the loaded list.
        dashboardItems = new ArrayList<>();
        if (dashboardAdapter != null) {
            dashboardAdapter.notifyDataSetChanged();
        }
        // A zero company id in Spectrum means no company is active, so the year range is cleared
        // and the default company is chosen again before the reload.
        if (Spectrum.getCompanyId() == 0) {
            Spectrum.setYearStartDate("");
            Spectrum.setYearEndDate("");
            loadSelectedCompany();
        }
        loadCompany();
        loadDates();
        loadBranch();
        refreshAll();

    }

    @Override
    public void onBranchChanged() {
        refreshAll();
    }

    /**
     * Loads the dashboard off the UI thread. doInBackground writes its own hasError and connection
     * and the activity's errorMessage, fromDate, toDate and hasData, and onPostExecute reads them
     * afterwards.
     */
    private class LoadDashboardTask extends AsyncTask<Boolean, Void, Boolean> {
        boolean hasError = false;
        Connection connection;
        // Rows are read into this list and handed to the grid only when the load ends, so a
        // resume during a load does not split them.
        ArrayList<LedgerEntry> loaded;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dashboardItems = loaded;
            DashBoard.this.setupList();
            fromView.setText(fromDate);
            toView.setText(toDate);
            loadProgress.setVisibility(View.GONE);
            // On failure the message is shown through Spectrum.stripErrorPrefix, by which time the
            // grid has already been rebuilt from whatever was loaded.
            if (hasError) {
                Toast.makeText(context, Spectrum.stripErrorPrefix(errorMessage), Toast.LENGTH_LONG).show();
                cancel(true);
            }
        }

        @Override
        protected void onPreExecute() {
            loadProgress.setVisibility(View.VISIBLE);
            loadProgress.setProgress(10);
            loadProgress.bringToFront();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            CallableStatement statement;
            boolean branchRequired = false;
            boolean seriesRequired = false;
            String companyStart = null, companyLast = null;
            LedgerEntry singleItem;
            DatabaseConnector databaseConnector = new DatabaseConnector();
            hasError = false;
            loaded = new ArrayList<LedgerEntry>();
            try {
                connection = databaseConnector.openConnection();
                if (connection == null) {
                    errorMessage = "Error in connection with SQL server";
                    hasError = true;
                } else {
                    // With no range chosen yet, both bounds are sent as 30/12/1899; the server's
                    // StartDate and LastDate replace them only if rows come back.
                    if (fromDate.equals("")) {
                        fromDate = "30/12/1899";
                        toDate = "30/12/1899";
                    }

                    Logger.log(tag, "Time Start " + System.currentTimeMillis());
                    // The access-enabled call sends a sixth parameter, the company code, so the
                    // placeholder count has to match the number of set calls below.
                    if (Spectrum.isAccessEnabled()) {
                        statement = connection.prepareCall("EXEC SSP_MOBILE_GetDashBoard(?,?,?,?,?,?)");
                    } else {
                        statement = connection.prepareCall("EXEC SSP_MOBILE_GetDashBoard(?,?,?,?,?)");
                    }
                    // Parameters are, in order: branch code, start date, end date, login user and
                    // login password. Both dates pass through DateConverter.toSqlDate.
                    statement.setString(1, Spectrum.getBranchCode());
                    statement.setDate(2, DateConverter.toSqlDate(fromDate));
                    statement.setDate(3, DateConverter.toSqlDate(toDate));
                    statement.setString(4, Spectrum.getLoginUser());
                    statement.setString(5, Spectrum.getLoginPassword());
                    if (Spectrum.isAccessEnabled()) {
                        statement.setString(6, Spectrum.companyCode);
                    }
                    ResultSet records = statement.executeQuery();
                    Logger.log(tag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");
                    // Each row adds one LedgerEntry built from AccountName, GroupType and Amount.
                    // The date columns and the two required flags are overwritten on every row, so
                    // the values of the last row are the ones kept.
                    while (records.next()) {
                        hasData = true;
                        Bundle data = new Bundle();
                        data.putString("AccountName", records.getString("AccountName"));
                        data.putString("GroupType", records.getString("GroupType"));
                        data.putDouble("Amount", records.getDouble("Amount"));
                        fromDate = records.getString("StartDate");
                        toDate = records.getString("LastDate");
                        companyStart = records.getString("CompanyStartDate");
                        companyLast = records.getString("CompanyLastDate");
                        branchRequired = records.getBoolean("BranchRequired");
                        seriesRequired = records.getBoolean("SeriesRequired");
                        singleItem = new LedgerEntry(data);
                        loaded.add(singleItem);
                    }
                }
            } catch (Exception e) {
                // Any failure while connecting, preparing or reading marks the run as failed, with
                // the exception text as the message. Rows read before the failure stay in loaded.
                hasData = false;
                hasError = true;
                errorMessage = "Error " + e.toString();
                databaseConnector.closeConnection(connection);
                Logger.log(tag, "Exception 215  is " + e.toString());

            }

            databaseConnector.closeConnection(connection);
            // A failed or empty load keeps the dates and flags stored by the last good one.
            if (hasError || loaded.isEmpty()) {
                return hasData;
            }
            // Only a run that got at least one row reaches here. The four raw date strings are
            // converted and stored in Spectrum as the company's default range and the current year
            // range.
            companyStart = DateConverter.convertDate(companyStart, true);
            companyLast = DateConverter.convertDate(companyLast, true);
            fromDate = DateConverter.convertDate(fromDate, true);
            toDate = DateConverter.convertDate(toDate, true);
            Spectrum.setDefaultStartDate(companyStart);
            Spectrum.setDefaultEndDate(companyLast);
            Spectrum.setYearStartDate(fromDate);
            Spectrum.setYearEndDate(toDate);
            // Both flags are saved on the active company's row as Y or N. For example, branch
            // required with series not required saves Y and Y, while neither required saves N and
            // N.
            String branchFlag = branchRequired ? "Y" : "N";
            companyDb.setBranchRequired(branchFlag, companyId);
            // series follows the branch flag unless series is required itself
            String seriesFlag = seriesRequired ? "Y" : branchFlag;
            companyDb.setSeriesRequired(seriesFlag, companyId);
            return hasData;
        }

    }
}
