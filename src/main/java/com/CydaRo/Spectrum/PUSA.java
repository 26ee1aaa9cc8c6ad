/*
 * Shows one document's product lines, calculation lines and name/value details on three tabs.
 * onCreate reads the document key from the "DATA" bundle and the login credentials, then initViews
 * wires the tabs and lists and calls refreshAll to start a DocumentLoadTask. On a worker thread
 * the task opens a database connection and loadDocumentData runs three stored procedures in turn,
 * filling the lists and building the adapters. onPostExecute then attaches those adapters on the
 * UI thread and shows a toast if hasError was set. The lists, adapters, errorMessage and the flags
 * are fields written by the worker and read on the UI thread.
 */
package com.CydaRo.Spectrum;

import android.app.Activity;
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
import com.CydaRo.Spectrum.adapter.InvoiceCalcAdapter;
import com.CydaRo.Spectrum.adapter.InvoiceDocsAdapter;
import com.CydaRo.Spectrum.adapter.InvoiceProductsAdapter;
import com.CydaRo.Spectrum.model.NameValueRecord;
import com.CydaRo.Spectrum.model.OrderProductStore;
import com.CydaRo.Spectrum.model.ReportRow;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public class PUSA extends BaseActivity {

    /**
     * Tag passed to every Logger.log call in this activity.
     */
    private static String logTag = PUSA.class.getSimpleName();

    /**
     * Each tab label pairs with one content view, one header and one list, and showTab switches
     * the three of a tab together.
     */
    TextView productsTab, documentsTab, calcTab;
    View productsView, documentsView, calcView;
    View productsHeader, documentsHeader, calcHeader;
    RecyclerView productsList, calcList, documentsList;
    InvoiceProductsAdapter productAdapter;
    InvoiceCalcAdapter calcAdapter;
    InvoiceDocsAdapter documentAdapter;

    Context context;
    Activity activity;

    /**
     * The background load only ever sets these to true, and onPostExecute reads hasError to decide
     * on the toast.
     */
    boolean hasError = false, hasRows = false;
    DocumentLoadTask loadTask;
    /**
     * Holds the same keys that createAdapter accepts, and onClick updates it.
     */
    String currentOption = "Documents";
    ProgressBar progressBar;
    String errorMessage;
    ArrayList<OrderProductStore> productItems;
    ArrayList<ReportRow> calcLines;
    ArrayList<NameValueRecord> documents;

    /**
     * The five document-key fields become stored-procedure parameters one to five, and the login
     * pair becomes parameters six and seven.
     */
    String loginUser, loginPassword, documentType, branchCode, seriesCode, documentNo;
    int documentYear;

    /**
     * Hides every group first so that at most one tab is shown. Content views become INVISIBLE and
     * keep their layout space, while headers and lists become GONE. An id that matches no tab
     * leaves all three hidden.
     */
    public void showTab(int selectedTab) {
        calcView.setVisibility(View.INVISIBLE);
        documentsView.setVisibility(View.INVISIBLE);
        productsView.setVisibility(View.INVISIBLE);

        productsHeader.setVisibility(View.GONE);
        calcHeader.setVisibility(View.GONE);
        documentsHeader.setVisibility(View.GONE);

        productsList.setVisibility(View.GONE);
        documentsList.setVisibility(View.GONE);
        calcList.setVisibility(View.GONE);

        if (selectedTab == R.id.tvProducts) {
            productsView.setVisibility(View.VISIBLE);
            productsHeader.setVisibility(View.VISIBLE);
            productsList.setVisibility(View.VISIBLE);
        } else if (selectedTab == R.id.tvCalc) {
            calcHeader.setVisibility(View.VISIBLE);
            calcView.setVisibility(View.VISIBLE);
            calcList.setVisibility(View.VISIBLE);
        } else if (selectedTab == R.id.tvDocs) {
            documentsHeader.setVisibility(View.VISIBLE);
            documentsView.setVisibility(View.VISIBLE);
            documentsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The name must match exactly; any other string builds nothing and leaves the old adapter in
     * place. Each adapter gets the list that the field holds at call time, so the call must follow
     * the loop that fills that list.
     */
    public void createAdapter(String adapterName) {
        if (adapterName.equals("Product"))
            productAdapter = new InvoiceProductsAdapter(context, productItems);
        else if (adapterName.equals("Calculations"))
            calcAdapter = new InvoiceCalcAdapter(context, calcLines);
        else if (adapterName.equals("Documents"))
            documentAdapter = new InvoiceDocsAdapter(context, documents);
    }

    @Override
    public void refreshAll() {
        loadTask = new DocumentLoadTask();
        loadTask.execute();
    }

    /**
     * Needs setContentView, documentType and progressBar to be set already, because it sets the
     * title from documentType and ends by starting the load.
     */
    public void initViews() {
        productsTab = (TextView) findViewById(R.id.tvProducts);
        documentsTab = (TextView) findViewById(R.id.tvDocs);
        calcTab = (TextView) findViewById(R.id.tvCalc);
        productsView = findViewById(R.id.vwProducts);
        documentsView = findViewById(R.id.vwDocs);
        calcView = findViewById(R.id.vwCalc);
        productsHeader = findViewById(R.id.vwHeaderProducts);
        documentsHeader = findViewById(R.id.vwHeaderDocs);
        calcHeader = findViewById(R.id.vwHeaderCalc);

        // The activity itself is the listener, and onClick routes by view id.
        documentsTab.setOnClickListener(this);
        productsTab.setOnClickListener(this);
        calcTab.setOnClickListener(this);


        productsList = (RecyclerView) findViewById(R.id.rcvProducts);
        documentsList = (RecyclerView) findViewById(R.id.rcvDocs);
        calcList = (RecyclerView) findViewById(R.id.rcvCalc);
        setTitleText(documentType);

        // Each list gets its own manager because a LayoutManager can be attached to only one
        // RecyclerView.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        RecyclerView.LayoutManager calcLayoutManager = new LinearLayoutManager(context);
        RecyclerView.LayoutManager documentsLayoutManager = new LinearLayoutManager(context);

        productsList.setLayoutManager(layoutManager);
        calcList.setLayoutManager(calcLayoutManager);
        documentsList.setLayoutManager(documentsLayoutManager);

        refreshAll();
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, and only the three tab ids change the tab here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvProducts:
                showTab(v.getId());
                currentOption = "Product";
                break;
            case R.id.tvDocs:
                showTab(v.getId());
                currentOption = "Documents";
                break;
            case R.id.tvCalc:
                currentOption = "Calculations";
                showTab(v.getId());
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;


        setContentView(R.layout.pusa);

        Intent i = getIntent();
        Bundle b = i.getBundleExtra("DATA");

        if (getIntent().getStringExtra("OPTION").equals("LEDGER")) {
            this.documentYear = b.getInt("DocumentYear");
        } else {
            this.documentYear = b.getInt("DocumentYear");
        }
        this.branchCode = b.getString("BranchCode");
        this.documentType = b.getString("DocumentType");
        this.seriesCode = b.getString("SeriesCode");

        this.documentNo = b.getString("DocumentNo");
        this.loginUser = Spectrum.getLoginUser();
        this.loginPassword = Spectrum.getLoginPassword();

        // Must be looked up before initViews, since refreshAll leads to onPreExecute, which uses
        // progressBar.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        initViews();
    }


    /**
     * Runs on the worker thread. It runs three queries in their own try blocks, so a failure in
     * one does not stop the next. Each call takes seven parameters, or eight with the company code
     * when access is enabled.
     */
    public void loadDocumentData(Connection connection) {
        CallableStatement callableStatement = null;
        ResultSet resultSet;
        try {
            Logger.log(logTag, "Time Start " + System.currentTimeMillis());

            // With access enabled the procedures take an extra company parameter
            if (Spectrum.isAccessEnabled()) {
                callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetDocumentProducts(?,?,?,?,?,?,?,?)");
            } else {
                callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetDocumentProducts(?,?,?,?,?,?,?)");
            }

            // The order of these parameters is fixed by the procedure, and the same seven are
            // bound again for the next two procedures.
            callableStatement.setInt(1, this.documentYear);
            callableStatement.setString(2, this.branchCode);
            callableStatement.setString(3, this.documentType);
            callableStatement.setString(4, this.seriesCode);
            callableStatement.setString(5, this.documentNo);
            callableStatement.setString(6, this.loginUser);
            callableStatement.setString(7, this.loginPassword);

            if (Spectrum.isAccessEnabled()) {
                callableStatement.setString(8, Spectrum.companyCode);
            }


            resultSet = callableStatement.executeQuery();
            Logger.log(logTag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");

            // The list is replaced only after the query succeeds, so a failure earlier leaves the
            // empty list made in doInBackground.
            productItems = new ArrayList<OrderProductStore>();
            // hasRows becomes true if any of the three queries returns at least one row.
            while (resultSet.next()) {
                hasRows = true;
                Bundle pro = new Bundle();

                pro.putString("ItemCode", resultSet.getString("ItemCode"));
                pro.putString("ItemName", resultSet.getString("ItemName"));
                pro.putString("Unit", resultSet.getString("Unit"));
                pro.putDouble("Quantity", resultSet.getDouble("Quantity"));
                pro.putDouble("Rate", resultSet.getDouble("Rate"));
                pro.putDouble("Amount", resultSet.getDouble("Amount"));

                // Each column value is copied into a Bundle under its column name, and the model
                // object is built from that Bundle.
                OrderProductStore productItem = new OrderProductStore(pro);
                productItems.add(productItem);

            }
            // Reached only when the loop finishes, so if the query fails the product adapter is
            // never built and onPostExecute attaches whatever productAdapter already holds.
            createAdapter("Product");
            callableStatement.close();
        } catch (Exception e) {
            // A failure is recorded and execution moves on to the next query. A later failure
            // overwrites errorMessage, so the toast shows the last message.
            errorMessage = e.toString();
            hasError = true;
            Logger.log(logTag, "Exception in PUSA Product 272 " + e.toString());
        }

        try {

            Logger.log(logTag, "Time Start PUSA Calculation " + System.currentTimeMillis());

            // The same statement variable is reused for the next procedure, with the same choice
            // between seven and eight placeholders.
            if (Spectrum.isAccessEnabled()) {
                callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetDocumentCalculation(?,?,?,?,?,?,?,?)");
            } else {
                callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetDocumentCalculation(?,?,?,?,?,?,?)");
            }

            callableStatement.setInt(1, this.documentYear);
            callableStatement.setString(2, this.branchCode);
            callableStatement.setString(3, this.documentType);
            callableStatement.setString(4, this.seriesCode);
            callableStatement.setString(5, this.documentNo);
            callableStatement.setString(6, this.loginUser);
            callableStatement.setString(7, this.loginPassword);

            if (Spectrum.isAccessEnabled()) {
                callableStatement.setString(8, Spectrum.companyCode);
            }

            resultSet = callableStatement.executeQuery();
            Logger.log(logTag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");

            // The lines keep the order the procedure returns them in.
            calcLines = new ArrayList<ReportRow>();

            while (resultSet.next()) {
                hasRows = true;
                Bundle pro = new Bundle();

                pro.putInt("sno", resultSet.getInt("sno"));
                pro.putString("Description", resultSet.getString("Description"));
                pro.putDouble("Percentage", resultSet.getDouble("Percentage"));
                pro.putDouble("Amount", resultSet.getDouble("Amount"));
                // Each row carries its own bold flag, which goes into the Bundle alongside its
                // number, description, percentage and amount.
                pro.putBoolean("FontBold", resultSet.getBoolean("FontBold"));

                ReportRow calcLine = new ReportRow(pro);
                calcLines.add(calcLine);
            }
            createAdapter("Calculations");
            callableStatement.close();

        } catch (Exception e) {
            errorMessage = e.toString();
            hasError = true;
            Logger.log(logTag, "Exception in PUSA Product 309 " + e.toString());
        }

        // Unlike the two blocks above, this catch only logs. A failure here leaves hasError and
        // errorMessage as they were and shows no toast.
        try {
            Logger.log(logTag, "Time Start PUSA Calculation " + System.currentTimeMillis());

            if (Spectrum.isAccessEnabled()) {
                callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetDocumentOtherDetails(?,?,?,?,?,?,?,?)");
            } else {
                callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetDocumentOtherDetails(?,?,?,?,?,?,?)");
            }

            callableStatement.setInt(1, this.documentYear);
            callableStatement.setString(2, this.branchCode);
            callableStatement.setString(3, this.documentType);
            callableStatement.setString(4, this.seriesCode);
            callableStatement.setString(5, this.documentNo);
            callableStatement.setString(6, this.loginUser);
            callableStatement.setString(7, this.loginPassword);

            if (Spectrum.isAccessEnabled()) {
                callableStatement.setString(8, Spectrum.companyCode);
            }

            resultSet = callableStatement.executeQuery();
            Logger.log(logTag, "Time End  " + System.currentTimeMillis() + " AND Record Set ");

            documents = new ArrayList<NameValueRecord>();

            while (resultSet.next()) {
                hasRows = true;
                Bundle pro = new Bundle();

                // Each row becomes one name/value pair for the documents tab.
                pro.putString("FieldName", resultSet.getString("FieldName"));
                pro.putString("FieldValue", resultSet.getString("FieldValue"));

                NameValueRecord docItem = new NameValueRecord(pro);
                documents.add(docItem);
            }
            createAdapter("Documents");
            callableStatement.close();

        } catch (Exception e) {
            Logger.log(logTag, "Exception in PUSA Product 346 " + e.toString());
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    private class DocumentLoadTask extends AsyncTask<Boolean, Void, Boolean> {

        Connection connection;

        @Override
        protected void onPostExecute(Boolean booleanResult) {
            super.onPostExecute(booleanResult);
            // The adapters are attached here rather than in loadDocumentData because views may
            // only be touched on the UI thread.
            progressBar.setVisibility(View.GONE);

            productsList.setAdapter(productAdapter);
            calcList.setAdapter(calcAdapter);
            documentsList.setAdapter(documentAdapter);

            if (hasError) {
                // The stored error text passes through Spectrum.stripErrorPrefix before it is
                // shown.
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
            // Only the product list is reset here; the calculation and document lists are replaced
            // inside loadDocumentData.
            productItems = new ArrayList<OrderProductStore>();

            DatabaseConnector database = new DatabaseConnector();
            connection = database.openConnection();

            // If no connection opens, all three queries are skipped, every adapter stays unbuilt
            // and the toast shows the connection message.
            if (connection == null) {
                errorMessage = "Error in connection with SQL server";
                hasError = true;
            } else {
                loadDocumentData(connection);
            }
            // Called in both branches, including when connection is null.
            database.closeConnection(connection);

            // Reports whether any query returned rows, though onPostExecute passes the value only
            // to super.
            return hasRows;
        }
    }


}
