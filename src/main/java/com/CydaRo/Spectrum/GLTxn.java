/*
 * Shows one accounting voucher, keyed by year, branch, type, series and number from the intent's
 * DATA bundle, by calling stored procedures over JDBC. onCreate binds the header views, then
 * refreshAll runs a VoucherLoadTask whose background step opens a fresh connection and calls
 * loadEntries; onPostExecute fills the entry list and the cross account through updateView.
 * showAdjustmentDialog opens a bottom sheet for one entry and either reuses the adjustments cached
 * for the last account or runs the task in another mode to call loadAdjustments. Results pass
 * between the threads through shared fields.
 */
package com.CydaRo.Spectrum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GLTxn extends BaseActivity {
    private static String logTag = "GLTxn";

    /**
     * The voucher key: these five values are bound, in this order, as parameters 1 to 5 of both
     * stored procedure calls.
     */
    int documentYear;
    String branchCode;
    String documentType;
    String seriesCode;
    String documentNo;
    /**
     * Login credentials, bound as parameters 6 and 7 of both procedure calls.
     */
    String loginUser;
    String loginPassword;
    String accountName;
    /**
     * Replaced on every task run; onBackPressed and onDestroy close the current connection through
     * it.
     */
    com.CydaRo.Spectrum.Services.DatabaseConnector connectionManager;
    Connection connection;
    VoucherLoadTask loadTask;
    /**
     * Set by a failed load or a missing connection, cleared by onPreExecute, and read by
     * onPostExecute to show errorMessage as a toast.
     */
    boolean hasError = false;
    String documentDate;
    /**
     * Name and amount of the cross account, taken in loadEntries from a non-JOV row with
     * AccountSno of 1 or less; a later such row overwrites an earlier one.
     */
    String crossAccountName;
    TextView docDateView;
    TextView docNoView;
    TextView crossAccountView;
    TextView crossAmountView;
    TextView crossTypeView;
    LinearLayout crossAccountLayout;
    View headerView;
    com.CydaRo.Spectrum.adapter.GlEntryAdapter entryAdapter;
    com.CydaRo.Spectrum.adapter.GlAdjustAdapter adjustAdapter;
    RecyclerView entryRecycler;
    RecyclerView adjustRecycler;
    String errorMessage;
    DecimalFormat amountFormat;
    /**
     * Null until an adjustment dialog is shown, then points at that dialog's total view;
     * updateView checks for null before writing.
     */
    TextView totalView;
    double crossAmount;
    /**
     * Listed rows in result order; the index given to showAdjustmentDialog refers to this list.
     */
    ArrayList<com.CydaRo.Spectrum.model.VoucherLine> entries;
    ArrayList<com.CydaRo.Spectrum.model.AccountAdjustmentRecord> adjustments;
    /**
     * Set true by either loader when any row arrives and not cleared anywhere in this class;
     * doInBackground returns it.
     */
    boolean hasRecords;
    /**
     * AccountSno whose adjustments are held in adjustments, or -1 before any adjustment load, so
     * the first dialog always queries.
     */
    int lastAccountSno = -1;
    /**
     * Sum of AdjustedAmount over the rows of the last adjustment load, shown in totalView.
     */
    double adjustmentTotal = 0;

    /**
     * Runs on the task's background thread. Errors are not thrown: any exception sets hasError and
     * errorMessage, and rows read before the failure stay in entries.
     */
    public void loadEntries(Connection connection) {
        try {
            Logger.log(logTag, "Time Start " + System.currentTimeMillis() );
            CallableStatement cs = null;
            // The placeholder count must match the parameters bound below: eight with access
            // enabled, seven without. isAccessEnabled is checked again when binding, so both checks
            // must agree.
            if (Spectrum.isAccessEnabled())
                cs = connection.prepareCall("EXEC SSP_Mobile_GetVoucherAccounts(?,?,?,?,?,?,?,?)");
            else
                cs = connection.prepareCall("EXEC SSP_Mobile_GetVoucherAccounts(?,?,?,?,?,?,?)");
            // Parameter order must match the procedure's signature; parameter 8, the company code,
            // is bound only when access is enabled.
            cs.setInt(1,documentYear);
            cs.setString(2,branchCode);
            cs.setString(3, documentType);
            cs.setString(4, seriesCode);
            cs.setString(5, documentNo);
            cs.setString(6, loginUser);
            cs.setString(7, loginPassword);
            if (Spectrum.isAccessEnabled())
                cs.setString(8, Spectrum.companyCode);
            ResultSet results = cs.executeQuery();
            Logger.log(logTag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");
            entries = new ArrayList<>();
            // Each row becomes a Bundle keyed by the result column names and is either listed or
            // kept as the cross account.
            while (results.next()) {
                hasRecords = true;

                int accountSno = results.getInt("AccountSno");
                Bundle data = new Bundle();
                data.putString("AccountCode", results.getString("AccountCode"));
                data.putString("AccountName", results.getString("AccountName"));
                data.putInt("AccountSno", results.getInt("AccountSno"));
                data.putString("Narration", results.getString("Narration"));
                data.putDouble("Amount", results.getDouble("Amount"));
                data.putBoolean("AdjustmentDetails", results.getBoolean("AdjustmentDetails"));

                boolean layout = false;
                // JOV vouchers list every row. Other types treat a row with AccountSno of 1 or
                // less as the cross account: rows with AccountSno 1, 2 and 3 give a cross account
                // from row 1 and two listed entries.
                if (documentType.equals("JOV") || accountSno > 1) {
                    layout = true;
                } else {
                    crossAccountName = results.getString("AccountName");
                    crossAmount = results.getDouble("Amount");
                }

                if (layout) {
                    com.CydaRo.Spectrum.model.VoucherLine line = new com.CydaRo.Spectrum.model.VoucherLine(data);
                    entries.add(line);
                }
            }
            // Built off the UI thread and not attached to a view here; updateView creates the
            // adapter that the recycler shows.
            entryAdapter = new com.CydaRo.Spectrum.adapter.GlEntryAdapter(context, entries);
            cs.close();
        } catch (Exception ex) {
            hasError = true;
            errorMessage = ex.toString();
            Logger.log(logTag, "Exception in Asynctask 149 " + ex.toString());
        }
    }

    /**
     * Touches views, so it must run on the UI thread. Mode is compared case-sensitively: "Entry"
     * shows the entry list and cross account, "Adjustment" shows the adjustment list and total,
     * and any other value only hides the progress bar.
     */
    public void updateView(String mode) {
        progressBar.setVisibility(View.GONE);
        if (mode.equals("Entry")) {
            entryAdapter = new com.CydaRo.Spectrum.adapter.GlEntryAdapter(context,entries);
            entryRecycler.setAdapter(entryAdapter);
            entryAdapter.setItemClickListener(new TxnItemListener(this));

            // JOV vouchers have no cross account, matching setupViews, which hides its layout.
            if (!documentType.equals("JOV")) {
                crossAccountView.setText(crossAccountName);
                String type = "Dr";
                // A negative amount is shown as Cr with its magnitude, for example -1500.5
                // displays as 1,500.50 Cr. crossAmount keeps its sign, so a second call shows the
                // same.
                if (crossAmount < 0) {
                    type = "Cr";
                }
                crossAmountView.setText(amountFormat.format(Math.abs(crossAmount)));
                crossTypeView.setText(type);
            }
        } else if (mode.equals("Adjustment")){
            // Rebuilt from the adjustments list on each call, so a cached list is shown again
            // without a query.
            adjustAdapter = new com.CydaRo.Spectrum.adapter.GlAdjustAdapter(context,adjustments);
            adjustRecycler.setAdapter(adjustAdapter);
            if (totalView != null)
                totalView.setText(amountFormat.format(adjustmentTotal));
        }
    }

    /**
     * Starts a new VoucherLoadTask for the entry list on each call; the loadTask field then points
     * at the newest one.
     */
    @Override
    public void refreshAll() {

        loadTask = new VoucherLoadTask();
        // Must be exactly "ENTRY"; doInBackground treats any other mode as an adjustment load.
        loadTask.mode = "ENTRY";
        loadTask.execute();
    }

    /**
     * Reads documentType, documentDate and documentNo, so it must run after onCreate has copied
     * them from the intent.
     */
    public void setupViews() {

        // DecimalFormat groups by the last interval in the pattern, three digits, so 1234567.8
        // shows as 1,234,567.80.
        amountFormat = new DecimalFormat("##,##,###.00");
        entryRecycler = (RecyclerView) findViewById(R.id.rcvEntry);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        entryRecycler.setLayoutManager(layoutManager);
        headerView = findViewById(R.id.vwHeaderEntry);

        docDateView = (TextView)findViewById(R.id.tvDocDate);
        docNoView = (TextView)findViewById(R.id.tvDocNo);
        docDateView.setText(documentDate);
        docNoView.setText(documentNo);

        crossAccountLayout = (LinearLayout) findViewById(R.id.llCrossAccount);
        crossAccountView = (TextView)findViewById(R.id.tvCAccount);
        crossAmountView = (TextView)findViewById(R.id.tvCAmount);
        crossTypeView = (TextView)findViewById(R.id.tvCType);

        // The cross-account row appears only for non-JOV vouchers, the same rule loadEntries and
        // updateView use.
        if (documentType.equals("JOV"))
            crossAccountLayout.setVisibility(View.GONE);
        else
            crossAccountLayout.setVisibility(View.VISIBLE);

        setTitleText(documentType);
    }

    /**
     * Closes the connection opened by the last task run, if a task has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (connectionManager != null)
            connectionManager.closeConnection(connection);
    }

    /**
     * Requires a DATA bundle extra; a missing key leaves its string field null or documentYear
     * zero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_txn);
        context = this;
        activity = this;
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("DATA");
        documentYear = data.getInt("DocumentYear");
        branchCode = data.getString("BranchCode");
        documentType = data.getString("DocumentType");
        seriesCode = data.getString("SeriesCode");
        documentNo = data.getString("DocumentNo");
        accountName = data.getString("AccountName");
        documentDate = data.getString("DocumentDate");
        // loginUser and loginPassword come from app-wide settings and are not taken from the intent.
        loginUser = Spectrum.getLoginUser();
        loginPassword = Spectrum.getLoginPassword();
        // Assigned before setupViews and refreshAll because the task's onPreExecute shows this
        // progress bar.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        setupViews();
        refreshAll();

        Spectrum.getVoucherTypeName(documentType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectionManager != null)
            connectionManager.closeConnection(connection);
    }

    /**
     * Shows the adjustments of the entry at index in entries as a bottom sheet. Its views become
     * totalView and adjustRecycler, which updateView("Adjustment") fills either at once from the
     * cache or after loadAdjustments.
     */
    public void showAdjustmentDialog(View view, int index) {
        progressBar.setVisibility(View.VISIBLE);
        int accountSno = entries.get(index).getAccountSno();
        String accountCode = entries.get(index).getAccountCode();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View dialogView = inflater.inflate(R.layout.cg_bottomsheet, null);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);

        mBottomSheetDialog.setContentView(dialogView);

        Window window = mBottomSheetDialog.getWindow();

        Bundle size = com.CydaRo.Spectrum.Services.AppUtils.getScreenSizeBundle(context,100,0.70);
        // The window size comes from the WIDTH and HEIGHT values of the bundle built by AppUtils.
        window.setLayout(size.getInt("WIDTH"), size.getInt("HEIGHT"));
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        TextView tvAccount = (TextView) mBottomSheetDialog.findViewById(R.id.tvAccount);
        totalView = (TextView) mBottomSheetDialog.findViewById(R.id.tvTotal);
        tvAccount.setText(entries.get(index).toBundle().getString("AccountName"));

        adjustRecycler = (RecyclerView) mBottomSheetDialog.findViewById(R.id.rcvAdjust);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adjustRecycler.setLayoutManager(layoutManager);

        // Tapping the same account twice, say AccountSno 4 then 4 again, reuses the adjustments
        // and total from the first load without a query.
        if (lastAccountSno == accountSno) {
            updateView("Adjustment");
        } else if (connection == null) {
            // Without a connection from an earlier load, only errorMessage is set; no load starts
            // and no toast shows here.
            errorMessage = "Error in connection with SQL server";
        } else {
            // Recorded before the load starts, so a second tap on this account takes the cached
            // branch.
            lastAccountSno = accountSno;
            // A local task; the loadTask field keeps pointing at the entry task.
            VoucherLoadTask loadTask = new VoucherLoadTask();
            loadTask.mode = "INTERNAL";
            loadTask.accountSno = accountSno;
            loadTask.accountCode = accountCode;
            loadTask.execute();
        }
        // Cancel and dismiss handlers are attached after show, each given this activity.
        mBottomSheetDialog.setOnCancelListener(new TxnCancelListener(this));
        mBottomSheetDialog.setOnDismissListener(new TxnDismissListener(this));
    }

    /**
     * Runs on the task's background thread. Resets adjustmentTotal, rebuilds adjustments from the
     * procedure's rows and, whether or not an exception occurred, posts a TxnRefreshRunnable to
     * the UI thread.
     */
    public void loadAdjustments(Connection connection, int accountSno, String accountCode) {
        try {
            adjustmentTotal = 0;
            progressBar.setVisibility(View.VISIBLE);

            Logger.log(logTag, "Time Start " + System.currentTimeMillis());
            CallableStatement cs = null;
            if (Spectrum.isAccessEnabled())
                cs = connection.prepareCall("EXEC SSP_Mobile_GetVoucherAdjustments(?,?,?,?,?,?,?,?,?,?)");
            else
                cs = connection.prepareCall("EXEC SSP_Mobile_GetVoucherAdjustments(?,?,?,?,?,?,?,?,?)");
            cs.setInt(1, documentYear);
            cs.setString(2, branchCode);
            cs.setString(3, documentType);
            cs.setString(4, seriesCode);
            cs.setString(5, documentNo);
            cs.setString(6, loginUser);
            cs.setString(7, loginPassword);
            cs.setString(8, accountCode);
            // The account serial number is passed as text.
            cs.setString(9, String.valueOf(accountSno));
            if (Spectrum.isAccessEnabled())
                cs.setString(10, Spectrum.companyCode);
            ResultSet results = cs.executeQuery();
            Logger.log(logTag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");
            adjustments = new ArrayList<>();
            while (results.next()) {
                hasRecords = true;

                Bundle data = new Bundle();
                data.putString("AccountCode", accountCode);
                data.putString("AccountName", "ABC");
                data.putDouble("AdjustedAmount", results.getDouble("AdjustedAmount"));
                data.putDouble("AdjustmentAmount", results.getDouble("AdjustmentAmount"));
                data.putString("RDocumentType", results.getString("RDocumentType"));
                data.putString("RDocumentNo", results.getString("RDocumentNo"));
                data.putString("BillNo", results.getString("BillNo"));
                data.putString("RSeriesCode", results.getString("RSeriesCode"));

                // Rows with AdjustedAmount 100.0 and 250.5 leave a total of 350.5, shown as
                // 350.50.
                adjustmentTotal += results.getDouble("AdjustedAmount");

                com.CydaRo.Spectrum.model.AccountAdjustmentRecord record = new com.CydaRo.Spectrum.model.AccountAdjustmentRecord(data);

                adjustments.add(record);

            }
            adjustAdapter = new com.CydaRo.Spectrum.adapter.GlAdjustAdapter(context, adjustments);
            cs.close();

        } catch (Exception ex) {
            hasError = true;
            errorMessage = ex.toString();
            Logger.log(logTag, "Exception in Asynctask 149 " + ex.toString());
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
        }

        this.runOnUiThread(new TxnRefreshRunnable(this));
    }

    /**
     * Each run closes the connection of the run before, then opens a fresh one into the
     * connectionManager and connection fields.
     */
    private class VoucherLoadTask extends AsyncTask<Boolean, Void, Boolean> {

        /**
         * "ENTRY" loads the voucher's rows; any other value loads adjustments for accountSno and
         * accountCode, which are used only in that case.
         */
        String mode;
        int accountSno;
        String accountCode;

        /**
         * Runs on the UI thread after either mode and calls updateView("Entry") in both; a
         * recorded error then shows as a long toast after Spectrum.stripErrorPrefix.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            updateView("Entry");

            if (hasError) {
                Toast.makeText(context, Spectrum.stripErrorPrefix(errorMessage), Toast.LENGTH_LONG).show();
                cancel(true);
            }
        }

        /**
         * Clearing hasError here keeps an error from an earlier run from showing again.
         */
        @Override
        protected void onPreExecute() {
            hasError = false;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            if (connectionManager != null)
                connectionManager.closeConnection(connection);
            connectionManager = new com.CydaRo.Spectrum.Services.DatabaseConnector();
            connection = connectionManager.openConnection();

            if (connection == null) {
                // Without a connection neither loader runs, and onPostExecute reports this
                // message.
                errorMessage = "Error in connection with SQL server";
                hasError = true;
            } else {

                if (mode.equals("ENTRY")) {
                    // Emptied before the load, so a query that fails before returning rows leaves
                    // an empty list instead of the old rows.
                    entries = new ArrayList<>();
                    loadEntries(connection);
                } else {
                    loadAdjustments(connection, accountSno, accountCode);
                }
            }
            return hasRecords;
        }
    }
}
