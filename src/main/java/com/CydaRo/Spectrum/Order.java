/*
 * Runs a sales-order entry screen with a header tab and a products tab, where each line is edited
 * in a pop-up dialog. Choice lists come from stored procedures over one shared JDBC connection.
 * Each list is fetched by an AsyncTask that a load method runs and waits on before handing the
 * rows to an adapter. Saving writes the header and lines to local SQLite tables keyed by company
 * id and mobile order number. With a network it then posts them through SaveOrderTask, which marks
 * the local header with the server's reply. A stored order reopens through the launching intent,
 * and is read-only when its ho_posted column is Y.
 */
package com.CydaRo.Spectrum;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.AppUtils;
import com.CydaRo.Spectrum.Services.CommonUtils;
import com.CydaRo.Spectrum.Services.DatabaseConnector;
import com.CydaRo.Spectrum.Services.DateConverter;
import com.CydaRo.Spectrum.Services.LoadingDialog;
import com.CydaRo.Spectrum.Services.Logger;
import com.CydaRo.Spectrum.adapter.BranchSpinnerAdapter;
import com.CydaRo.Spectrum.adapter.CustomerDropDownAdapter;
import com.CydaRo.Spectrum.adapter.CustomerSpinnerAdapter;
import com.CydaRo.Spectrum.adapter.ItemSpinnerAdapter;
import com.CydaRo.Spectrum.adapter.OrderProductAdapter;
import com.CydaRo.Spectrum.adapter.SalesmanSpinnerAdapter;
import com.CydaRo.Spectrum.adapter.SeriesSpinnerAdapter;
import com.CydaRo.Spectrum.adapter.StoreSpinnerAdapter;
import com.CydaRo.Spectrum.adapter.TaxSpinnerAdapter;
import com.CydaRo.Spectrum.database.CompanyDatabase;
import com.CydaRo.Spectrum.database.DatabaseHelper;
import com.CydaRo.Spectrum.model.AccountRecord;
import com.CydaRo.Spectrum.model.BranchRecord;
import com.CydaRo.Spectrum.model.OrderHeaderStore;
import com.CydaRo.Spectrum.model.OrderProductStore;
import com.CydaRo.Spectrum.model.SalesmanRecord;
import com.CydaRo.Spectrum.model.SeriesRecord;
import com.CydaRo.Spectrum.model.StoreRecord;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in package-visible fields shared by the activity and its inner tasks.
 * Background code reads and writes fields such as connection, customerCode, itemCode and the
 * choice lists directly, so a field changed on the UI thread while a task runs is seen by that
 * task.
 */
public class Order extends BaseActivity {
    OrderProductAdapter orderProductAdapter;
    TextView customerTab, productsTab;
    View customerView, productsView;
    AutoCompleteTextView customerEdit, salesmanEdit, productEdit,seriesEdit,branchEdit;
    AutoCompleteTextView storeEdit, taxEdit,consigneeEdit;
    EditText orderNoEdit, creditPeriodEdit, transporterEdit;
    ImageView okIcon, cancelIcon, dateIcon;
    EditText rateEdit, qtyEdit, discEdit;
    TextView dateView,orderDateView;
    CustomerDropDownAdapter customerAdapter;
    CustomerSpinnerAdapter consigneeAdapter;
    SalesmanSpinnerAdapter salesmanAdapter;
    ItemSpinnerAdapter productAdapter;
    TaxSpinnerAdapter taxAdapter;
    SeriesSpinnerAdapter seriesAdapter;
    BranchSpinnerAdapter branchAdapter;
    StoreSpinnerAdapter storeAdapter;
    ArrayList<AccountRecord> customers,consignees;
    ArrayList<SalesmanRecord> salesmen;
    ArrayList<OrderProductStore> productChoices, taxChoices;

    ArrayList<SeriesRecord> series;
    ArrayList<BranchRecord> branches;
    ArrayList<StoreRecord> stores;
    RecyclerView productList;
    View customerPanel, productPanel;
    /**
     * Working values of the order line being picked or edited. itemCode feeds ProductDetailsTask.
     * taxCode and taxDescription are also overwritten by each line in the saveOrder loop, so
     * afterwards they hold the last line's values.
     */
    String itemCode, itemType, taxCode, itemName, customerCode;
    String customerName,consigneeName,consigneeCode;
    String salesmanName, salesmanCode;
    String orderDate, orderNo;
    String taxDescription;
    String seriesCode,seriesName;
    String branchCode,orderBranchName;
    String storeName, storeCode;
    TextWatcher customerWatcher,consigneeWatcher, salesmanWatcher, productWatcher, taxWatcher, seriesWatcher, branchWatcher,storeWatcher;
    LinearLayout productLayout, saveOptionLayout;
    /**
     * creditPeriod is what gets stored and posted; saveOrder parses it from the credit-period
     * field. partyCreditPeriod only carries the party default from CustomerDetailsTask into that
     * field.
     */
    long creditPeriod;
    int partyCreditPeriod;
    String transporterName;
    String deviceId;
    double amount;
    String errorMessage;
    OrderHeaderStore headerStore;
    long companyId;
    OrderProductStore itemStore;
    /**
     * Zero marks an order not yet stored. saveOrder takes the next number from headerStore when it
     * is zero. Together with companyId it keys both the local header row and its product rows, and
     * resetForm sets it back to zero.
     */
    long mobileOrderNo;
    View seriesRow,branchRow;
    /**
     * One JDBC connection shared by every task in this class. ConnectTask assigns it on a
     * background thread, so it stays null until that task has opened it; onBackPressed closes it.
     */
    Connection connection;
    DatabaseConnector factory;
    /**
     * Cleared whenever a list task or the product/tax task fails inside its query.
     */
    Boolean dataLoaded = false;
    /**
     * With several grouping separators, DecimalFormat uses the interval after the last one, so
     * this pattern groups by threes: 1234567.5 formats as 1,234,567.50. No integer digit is
     * mandatory, so 0 formats as .00 and 0.5 as .50.
     */
    DecimalFormat amountFormat;
    ArrayList<OrderProductStore> products;
    /**
     * Y or N flags, read in initViews from CompanyDatabase. Only Y shows the branch or series row,
     * and resetForm checks them again when choosing where the keyboard and focus go.
     */
    String branchEnabled = "N", seriesEnabled = "N";
    FloatingActionButton newProductButton;
    LoadingDialog loadingDialog;
    CompanyDatabase companyDatabase;
    CustomerListTask customerListTask;
    ConsigneeListTask consigneeListTask;
    StoreListTask storeListTask;

    BranchListTask branchListTask;
    SeriesListTask seriesListTask;
    ProductTaxListTask productTaxTask;
    /**
     * Cleared by loadOrder for a posted order. showProductDialog applies it to the focusability of
     * every dialog field, and onClick refuses a new line while it is false; resetForm sets it back
     * to true.
     */
    boolean editable = true;
    SalesmanListTask salesmanListTask;
    /**
     * Copied from the loaded header row. A hoPosted value of Y switches the screen to view-only,
     * and hoOrderNo goes into the title.
     */
    String hoPosted = "N",hoOrderNo = "";
    DatePickerDialog.OnDateSetListener dateSetListener;
    ImageView orderDateIcon;
    /**
     * Set by setDefaultDate: true when today lies inside the fromDate to toDate range.
     * showDatePicker then opens on today, otherwise on toDate.
     */
    boolean useCurrentDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);

        // products must exist before initViews, which builds the OrderProductAdapter over this
        // list. context and activity are set just below because the LoadingDialog and initViews
        // both need them.
        products = new ArrayList<>();
        context = this;
        activity = this;
        loadingDialog = new LoadingDialog(context);
        setTitleText("Order");
        customers = new ArrayList<>();
        consignees = new ArrayList<>();
        salesmen = new ArrayList<>();
        productChoices = new ArrayList<>();
        series = new ArrayList<>();
        branches = new ArrayList<>();
        stores = new ArrayList<>();



        amountFormat = new DecimalFormat("##,##,###.00");
        deviceId = CommonUtils.getAndroidId(context);
        // companyId starts as the logged-in company and is replaced below only when an existing
        // order is being reopened.
        companyId = Spectrum.getCompanyId();
        // initViews must run before loadOrder, since loadOrder writes into the views, detaches and
        // reattaches the watchers, and fills the adapter that initViews creates.
        initViews();
        progressBar = findViewById(R.id.progressBar);
        // An existing order arrives as a bundle under DATA and is loaded only when mob_company is
        // positive. For example, mob_company 3 and mobileorderno 12 make loadOrder read the header
        // and lines stored under that pair. Without the bundle the screen starts as a new order
        // with mobileOrderNo 0.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DATA")) {
            Bundle bundle = getIntent().getBundleExtra("DATA");
            if(bundle != null && bundle.containsKey("mob_company") && bundle.getLong("mob_company")>0) {
                companyId = bundle.getLong("mob_company");
                mobileOrderNo = bundle.getLong("mobileorderno");
                loadOrder();
            }

        }

    }

    /**
     * Called with a position in the consignees list, the same list loadConsignees hands to the
     * adapter. It does nothing when the list is empty or the entry is null. Otherwise the record's
     * bundle supplies the code and name, the name fills the field, the dropdown closes and the
     * cursor moves past the last character.
     */
    public void onConsigneeSelected(int position) {
        if (consignees.size() > 0 && consignees.get(position) != null) {
            Bundle bundle = consignees.get(position).toBundle();
            consigneeCode = bundle.getString("AccountCode");
            consigneeName = bundle.getString("AccountName");
            consigneeEdit.setText(consigneeName);
            consigneeEdit.dismissDropDown();
            consigneeEdit.setSelection(consigneeName.length());
        }
    }

    /**
     * Works like onConsigneeSelected for the party, and also starts CustomerDetailsTask.
     * customerCode is set before execute because that task reads the field on its background
     * thread to fetch the party's credit period, salesman and transporter.
     */
    public void onCustomerSelected(int position) {
        if (customers.size() > 0 && customers.get(position) != null) {
            Bundle bundle = customers.get(position).toBundle();
            customerCode = bundle.getString("AccountCode");
            customerName = bundle.getString("AccountName");
            customerEdit.setText(customerName);
            customerEdit.dismissDropDown();
            customerEdit.setSelection(customerName.length());
            new CustomerDetailsTask().execute();
        }
    }

    /**
     * Hides both tab underlines and all panels first, then shows only the parts of the tab that
     * was clicked. A view with any other id leaves everything hidden. The save options appear only
     * on the products tab.
     */
    public void setupViews(View view) {
        customerView.setVisibility(View.INVISIBLE);
        productsView.setVisibility(View.INVISIBLE);
        productLayout.setVisibility(View.GONE);
        productPanel.setVisibility(View.GONE);
        customerPanel.setVisibility(View.GONE);
        saveOptionLayout.setVisibility(View.GONE);

        if (view.getId() == R.id.tvProducts) {
            productsView.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.VISIBLE);
            productPanel.setVisibility(View.VISIBLE);
            saveOptionLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.tvCustomer) {
            customerView.setVisibility(View.VISIBLE);
            customerPanel.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
        }

    }

    /**
     * An index of -1 opens an empty dialog for a new line; any other value must be a valid
     * position in products, and that line is shown for editing. Each call inflates a fresh layout
     * and rebinds productEdit, rateEdit, qtyEdit, taxEdit and discEdit, so loadProducts and
     * ProductDetailsTask always work on the latest dialog.
     */
    public void showProductDialog(int index) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View productView = inflater.inflate(R.layout.order_product, null);
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The minimum size is 90% of the visible width and 70% of the visible height; a 1080 by
        // 1920 frame gives 972 by 1344 pixels.
        productView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        productView.setMinimumHeight((int) (displayRectangle.height() * 0.7f));
        final Dialog productDialog = new Dialog(this, R.style.MaterialDialogSheet);
        productDialog.setContentView(productView);
        productDialog.setCancelable(true);
        productDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        productDialog.getWindow().setGravity(Gravity.CENTER);
        productDialog.show();
        productEdit = (AutoCompleteTextView) productView.findViewById(R.id.etProduct);
        rateEdit = (EditText) productView.findViewById(R.id.etRate);
        qtyEdit = (EditText) productView.findViewById(R.id.etQty);
       taxEdit = (AutoCompleteTextView) productView.findViewById(R.id.etTaxPerc);
        discEdit = (EditText) productView.findViewById(R.id.etDiscPerc);

        // The adapters start from the last fetched product and tax choices; loadProducts replaces
        // their items as results arrive.
        productAdapter = new ItemSpinnerAdapter(context, R.layout.customer_row, productChoices);
        productEdit.setAdapter(productAdapter);
        taxAdapter = new TaxSpinnerAdapter(context, R.layout.customer_row, taxChoices);
        taxEdit.setAdapter(taxAdapter);
        productEdit.setThreshold(1);
        // When editable is false every field becomes unfocusable, so a posted order's line can be
        // opened but not typed into.
        productEdit.setFocusable(editable);
        rateEdit.setFocusable(editable);
        qtyEdit.setFocusable(editable);
        taxEdit.setFocusable(editable);
        discEdit.setFocusable(editable);
        productEdit.setFocusableInTouchMode(editable);
        rateEdit.setFocusableInTouchMode(editable);
        qtyEdit.setFocusableInTouchMode(editable);
        taxEdit.setFocusableInTouchMode(editable);
        discEdit.setFocusableInTouchMode(editable);

        // For a new line the watchers are attached straight away. For an existing line they are
        // attached only after the stored values are written below, so filling the fields does not
        // start a search.
        if (index == -1) {
            productEdit.addTextChangedListener(productWatcher);
            taxEdit.addTextChangedListener(taxWatcher);

        } else {
            productEdit.removeTextChangedListener(productWatcher);
            taxEdit.removeTextChangedListener(taxWatcher);
        }

        ImageView cancelIcon = productView.findViewById(R.id.ivCancel);
        ImageView okIcon = productView.findViewById(R.id.ivOK);

        if (index >= 0) {
            // Stored numbers are shown through amountFormat, so a quantity of 2 appears as 2.00
            // and a discount of 0 as .00. itemCode and taxCode are loaded into the activity fields
            // from the stored line before any new choice is made.
            Bundle bundle = products.get(index).toBundle();
            itemCode = bundle.getString("ItemCode");
            productEdit.setText(bundle.getString("ItemName"));
            rateEdit.setText(amountFormat.format(bundle.getDouble("Rate")));
            qtyEdit.setText(amountFormat.format(bundle.getDouble("Quantity")));
            taxEdit.setText(bundle.getString("TaxDescription"));
            discEdit.setText(amountFormat.format(bundle.getDouble("DiscPercentage")));


            taxCode = bundle.getString("TaxCode");
            productEdit.addTextChangedListener(productWatcher);
            taxEdit.addTextChangedListener(taxWatcher);
        }

        // The OK listener is given the index and the dialog this call created.
        productEdit.setOnItemClickListener(new OrderItemListener(this));
        taxEdit.setOnItemClickListener(new OrderItemClickListener(this));
        cancelIcon.setOnClickListener(new DismissDialogListener(this, productDialog));
        okIcon.setOnClickListener(new SaveItemListener(this, index, productDialog));

    }

    /**
     * Only clears the screen; any rows already saved in SQLite for this order stay.
     */
    public void cancelOrder() {
        resetForm();
    }

    /**
     * When the party field is blank it shows a message, switches to the header tab and returns -1
     * without storing or posting. Otherwise it stores the order locally, then either starts
     * posting it when online or resets the form when offline, and returns 1. onClick ignores the
     * result.
     */
    public int saveOrder() {

        // A new order takes the next mobile number here, so a second save of the same screen
        // reuses the number set by the first.
        if (mobileOrderNo == 0) {
            mobileOrderNo = headerStore.nextMobileOrderNo();
        }
        // Existing rows under this company and mobile number are deleted before the insert below,
        // so saving again replaces the header and every line instead of adding copies.
        if (mobileOrderNo > 0) {
            SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
            database.execSQL(" DELETE FROM PusaHeader WHERE mob_company = " + companyId + " AND mobileorderno = " + mobileOrderNo);
            database.execSQL(" DELETE FROM PusaProduct WHERE prod_mobileco = " + companyId + " AND prod_mobileorderno = " + mobileOrderNo);
        }

        ContentValues values = new ContentValues();
        // Names are re-read from the fields here. The matching codes are taken as last set by the
        // selection handlers, CustomerDetailsTask or loadOrder.
        orderBranchName = branchEdit.getText().toString();
        seriesName = seriesEdit.getText().toString();
        dateText = dateView.getText().toString();
        orderDate = orderDateView.getText().toString();
        customerName = customerEdit.getText().toString();
        storeName = storeEdit.getText().toString();
        orderNo = orderNoEdit.getText().toString();
        salesmanName = salesmanEdit.getText().toString();
        // The result of parseCurrency is cast to long, which drops any fraction: a parsed 30.9 is
        // stored as 30.
        creditPeriod = (long) CommonUtils.parseCurrency(creditPeriodEdit.getText().toString());
        transporterName = transporterEdit.getText().toString();
        consigneeName = consigneeEdit.getText().toString();
        // customerName comes from getText().toString() and so is never null here; only the empty
        // check decides.
        if (customerName != null && !customerName.equals("")) {
            values.put("mob_company", companyId);
            values.put("mobileorderno", mobileOrderNo);
            values.put("documentdate", dateText);
            values.put("device_id", deviceId);
            values.put("branchcode", branchCode);
            values.put("branchname", orderBranchName);
            values.put("seriescode", seriesCode);
            values.put("seriesName", seriesName);
            values.put("accountcode", customerCode);
            values.put("accountname", customerName);
            values.put("storecode",storeCode);
            values.put("storename",storeName);
            values.put("orderno", orderNo);
            values.put("orderdate", orderDate);
            values.put("salesmancode", salesmanCode);
            values.put("salesmanname", salesmanName);
            values.put("creditperiod", creditPeriod);
            values.put("transportername", transporterName);
            values.put("consignee", consigneeName);
            values.put("conscode", consigneeCode);
            // Each line is built twice: as ContentValues for the local PusaProduct table, and as a
            // JSON object for the server that leaves out ItemName and TaxDescription.
            JSONObject productsJson = new JSONObject();
            JSONArray productArray = new JSONArray();

            ArrayList<ContentValues> prodValues = new ArrayList<ContentValues>();
            for (int i = 0; i < products.size(); i++) {
                ContentValues prodValue = new ContentValues();

                Bundle bundle = products.get(i).toBundle();
                String prodCode = bundle.getString("ItemCode");
                String prodName = bundle.getString("ItemName");
                double prodQty = bundle.getDouble("Quantity");
                double rate = bundle.getDouble("Rate");
                double taxPerc = bundle.getDouble("TaxPerc");
                double discPerc = bundle.getDouble("DiscPercentage");
               taxCode = bundle.getString("TaxCode");
                taxDescription = bundle.getString("TaxDescription");
                // A line without an itemtype value is stored and posted as C.
                itemType = bundle.getString("itemtype");
                if(itemType == null){
                    itemType = "C";
                }

                prodValue.put("prod_mobileco", companyId);
                prodValue.put("prod_mobileorderno", mobileOrderNo);
                prodValue.put("ItemCode", prodCode);
                prodValue.put("ItemName", prodName);
                prodValue.put("Quantity", prodQty);
                prodValue.put("Rate", rate);
                prodValue.put("itemtype",itemType);
                prodValue.put("DiscPercentage", discPerc);
                prodValue.put("TaxCode",taxCode);
                prodValue.put("TaxDescription",taxDescription);

                // If building the JSON fails, the error is logged and the line is left out of the
                // posted array, but its ContentValues is still added for the local insert.
                try {

                    JSONObject prodJ = new JSONObject();
                    prodJ.put("ItemCode", prodCode);
                    prodJ.put("itemtype", itemType);
                    prodJ.put("Quantity", prodQty);
                    prodJ.put("Rate", rate);
                    prodJ.put("DiscPercentage", discPerc);
                    prodJ.put("TaxCode",taxCode);
                    productArray.put(prodJ);

                } catch (Exception e) {
                    Logger.log("Order", "Exception in 365" + e.toString());
                }

                prodValues.add(prodValue);
            }
            // The array is wrapped under a Products key. With no lines the order still posts, with
            // an empty Products array.
            try {
                productsJson = new JSONObject();
                productsJson.put("Products", productArray);
                Logger.log("Order", "JSON OBject is " + productArray);
            } catch (Exception e) {
                Logger.log("Order", "Exception in 388 " + e.toString());
            }
            // The local insert happens before any network call, so the order survives a failed
            // post and can be reopened through loadOrder.
            headerStore.insertHeader(values);
            itemStore.insertProducts(prodValues);
            // The task keeps its own copies of the header values and the JSON text, and reads only
            // those in the background.
            SaveOrderTask task = new SaveOrderTask();
            if (CommonUtils.isNetworkConnected(context)) {
                loadingDialog.setMessage("Posting Order");
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.show();
                task.context = context;
                task.mobileOrderNo = mobileOrderNo;
                task.branchCode = branchCode;
                task.seriesCode = seriesCode;
                task.customerCode = customerCode;
                task.documentDate = dateText;
                task.storeCode = storeCode;
                task.orderNo = orderNo;
                task.orderDate = orderDate;
                task.salesmanCode = salesmanCode;
                task.consigneeCode = consigneeCode;
                task.transporter = transporterName;
                task.itemsJson = productsJson.toString();
                task.creditDays = creditPeriod;
                task.execute();
            } else {
                resetForm();
            }
            return 1;
        } else {
            Toast.makeText(this,"Party cannot be blank ",Toast.LENGTH_SHORT).show();
            customerTab.performClick();
            customerEdit.requestFocus();
            return -1;
        }
    }

    public void resetForm() {
        editable = true;
        // A posted order was opened read-only; the new order gets its save icon, title and
        // editable header fields back.
        okIcon.setVisibility(View.VISIBLE);
        setTitleText("Order");
        for (View field : new View[]{branchEdit, seriesEdit, orderNoEdit, customerEdit, storeEdit,
                creditPeriodEdit, salesmanEdit, transporterEdit, consigneeEdit}) {
            field.setFocusableInTouchMode(true);
        }
        // Watchers are removed while the fields are cleared, so setText(null) starts no searches;
        // the same six are attached again at the end.
        customerEdit.removeTextChangedListener(customerWatcher);
        salesmanEdit.removeTextChangedListener(salesmanWatcher);
        storeEdit.removeTextChangedListener(storeWatcher);
        seriesEdit.removeTextChangedListener(seriesWatcher);
        consigneeEdit.removeTextChangedListener(consigneeWatcher);
        branchEdit.removeTextChangedListener(branchWatcher);

        // Reset to zero so the next save allocates a new mobile number instead of replacing the
        // order just saved.
        mobileOrderNo = 0;
        customerCode = null;
        customerName = null;
        consigneeName = null;
        // The two date views are not cleared, so the next order keeps the dates last shown.
        customerEdit.setText(null);
        seriesEdit.setText(null);
        branchEdit.setText(null);
        storeEdit.setText(null);
        orderNoEdit.setText(null);
        creditPeriodEdit.setText(null);
        salesmanEdit.setText(null);
        transporterEdit.setText(null);
        consigneeEdit.setText(null);
        // A new list replaces products and is handed to the adapter below; the list of the order
        // just saved is left as it was.
        products = new ArrayList<>();
        taxCode = null;
        taxDescription = null;
        itemCode = null;
        itemName = null;
        seriesCode = null;
        seriesName = null;
        storeCode = null;
        storeName = null;
        consigneeName = null;
        consigneeCode = null;
        branchCode = null;
        orderBranchName = null;
        seriesCode = null;
        orderDate = null;
        customerCode = null;
        customerName = null;
        storeCode = null;
        storeName = null;
        orderNo = null;
        salesmanCode = null;
        salesmanName = null;
        transporterName = null;
        creditPeriod = 0;
        orderProductAdapter.setItems(products);
        // performClick goes through onClick and setupViews, bringing the header tab forward.
        customerTab.performClick();
        if(branchEnabled.equals("Y")){
            if(branchEdit.getText().toString() == null)
                branchEdit.requestFocus();
            else{
                CommonUtils.setKeyboardAlwaysHidden(activity);
            }
        }
        else if(seriesEnabled.equals("Y")){
            if(seriesEdit.getText().toString() == null){
                seriesEdit.requestFocus();
            }
        }

        customerEdit.addTextChangedListener(customerWatcher);
        salesmanEdit.addTextChangedListener(salesmanWatcher);
        seriesEdit.addTextChangedListener(seriesWatcher);
        storeEdit.addTextChangedListener(storeWatcher);
        consigneeEdit.addTextChangedListener(consigneeWatcher);
        branchEdit.addTextChangedListener(branchWatcher);
    }

    /**
     * Fills the screen from the local header and lines stored under companyId and mobileOrderNo.
     * Lines are appended to products, so it expects the list as onCreate leaves it, empty. The
     * loop runs once per header row, and saveOrder keeps one row per key.
     */
    public void loadOrder() {
        Cursor cursor = headerStore.getHeader(companyId, mobileOrderNo);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Watchers are removed while the stored values are written, so no list search runs,
            // and are attached again once the fields are set.
            customerEdit.removeTextChangedListener(customerWatcher);
            salesmanEdit.removeTextChangedListener(salesmanWatcher);
            storeEdit.removeTextChangedListener(storeWatcher);
            seriesEdit.removeTextChangedListener(seriesWatcher);
            branchEdit.removeTextChangedListener(branchWatcher);
            consigneeEdit.removeTextChangedListener(consigneeWatcher);

            deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
            branchCode = cursor.getString(cursor.getColumnIndex("branchcode"));
            orderBranchName = cursor.getString(cursor.getColumnIndex("branchname"));
            seriesCode = cursor.getString(cursor.getColumnIndex("seriescode"));
            seriesName = cursor.getString(cursor.getColumnIndex("seriesName"));
            dateText = cursor.getString(cursor.getColumnIndex("documentdate"));
            customerCode = cursor.getString(cursor.getColumnIndex("accountcode"));
            customerName = cursor.getString(cursor.getColumnIndex("accountname"));

            storeCode = cursor.getString(cursor.getColumnIndex("storecode"));
            storeName = cursor.getString(cursor.getColumnIndex("storename"));
             orderNo = cursor.getString(cursor.getColumnIndex("orderno"));
            orderDate = cursor.getString(cursor.getColumnIndex("orderdate"));
            creditPeriod = cursor.getLong(cursor.getColumnIndex("creditperiod"));
            salesmanCode = cursor.getString(cursor.getColumnIndex("salesmancode"));
            salesmanName = cursor.getString(cursor.getColumnIndex("salesmanname"));
            hoPosted = cursor.getString(cursor.getColumnIndex("ho_posted"));
            hoOrderNo = cursor.getString(cursor.getColumnIndex("hoorderno"));
            transporterName = cursor.getString(cursor.getColumnIndex("transportername"));
            consigneeName = cursor.getString(cursor.getColumnIndex("consignee"));
            consigneeCode = cursor.getString(cursor.getColumnIndex("conscode"));


            branchEdit.setText(orderBranchName);
            seriesEdit.setText(seriesName);
            dateView.setText(dateText);
            customerEdit.setText(customerName);

            storeEdit.setText(storeName);
            orderNoEdit.setText(orderNo);
            orderDateView.setText(orderDate);
            // The credit period is shown with String.valueOf, so a stored 30 appears as 30 rather
            // than in the amount format.
            creditPeriodEdit.setText(String.valueOf(creditPeriod));
            salesmanEdit.setText(salesmanName);
            transporterEdit.setText(transporterName);
            consigneeEdit.setText(consigneeName);

            branchEdit.addTextChangedListener(branchWatcher);
            customerEdit.addTextChangedListener(customerWatcher);
            salesmanEdit.addTextChangedListener(salesmanWatcher);
            storeEdit.addTextChangedListener(storeWatcher);
            seriesEdit.addTextChangedListener(seriesWatcher);
            consigneeEdit.addTextChangedListener(consigneeWatcher);


            cursor.moveToNext();
            // Lines are read under the same key into bundles that use the keys showProductDialog
            // and saveOrder read back.
            Cursor productCursor = itemStore.getProducts(companyId, mobileOrderNo);
            productCursor.moveToFirst();
            while (!productCursor.isAfterLast()) {
                String prodCode = productCursor.getString(productCursor.getColumnIndex("ItemCode"));
                String prodName = productCursor.getString(productCursor.getColumnIndex("ItemName"));
                String unit = productCursor.getString(productCursor.getColumnIndex("Unit"));
                double rate = productCursor.getDouble(productCursor.getColumnIndex("Rate"));
                double prodQty = productCursor.getDouble(productCursor.getColumnIndex("Quantity"));
                double amount = productCursor.getDouble(productCursor.getColumnIndex("Amount"));
                double taxPerc = productCursor.getDouble(productCursor.getColumnIndex("TaxPerc"));
                double discPerc = productCursor.getDouble(productCursor.getColumnIndex("DiscPercentage"));
                String prodTaxCode = productCursor.getString(productCursor.getColumnIndex("TaxCode"));
                String prodTaxDescription = productCursor.getString(productCursor.getColumnIndex("TaxDescription"));
                String prodItemType = productCursor.getString(productCursor.getColumnIndex("itemtype"));

                Bundle bundle = new Bundle();
                bundle.putString("ItemCode", prodCode);
                bundle.putString("ItemName", prodName);
                bundle.putString("Unit", unit);
                bundle.putDouble("Rate", rate);
                bundle.putDouble("Quantity", prodQty);
                bundle.putDouble("Amount", amount);
                bundle.putDouble("TaxPerc", taxPerc);
                bundle.putDouble("DiscPercentage", discPerc);
                bundle.putString("TaxCode",prodTaxCode);
                bundle.putString("TaxDescription", prodTaxDescription);
                bundle.putString("itemtype", prodItemType);
                OrderProductStore productStore = new OrderProductStore(bundle);
                products.add(productStore);
                productCursor.moveToNext();
            }
        }
        // From onCreate this is reached after initViews has already made the adapter, so normally
        // only setItems below runs.
        if(orderProductAdapter == null) {
            orderProductAdapter = new OrderProductAdapter(context, products);
        }
        // A header without a ho_posted value counts as not posted.
        if(hoPosted == null){
            hoPosted = "N";
        }
        editable = true;
        // A posted order opens view-only: the save icon is hidden, the title shows hoOrderNo when
        // present, and every header field stops taking focus.
        if(hoPosted.equals("Y")){
            editable = false;
            Toast.makeText(context,"Order has already been posted to HO,\n You can only view the order",Toast.LENGTH_LONG).show();
            okIcon.setVisibility(View.INVISIBLE);
            if(hoOrderNo != null) {
                setTitleText("Order - "+hoOrderNo);
            }


            branchEdit.setFocusableInTouchMode(false);
            branchEdit.setFocusable(false);

            seriesEdit.setFocusable(false);
            seriesEdit.setFocusableInTouchMode(false);
            orderNoEdit.setFocusableInTouchMode(false);
            orderNoEdit.setFocusable(false);
            customerEdit.setFocusableInTouchMode(false);
            customerEdit.setFocusable(false);
            storeEdit.setFocusableInTouchMode(false);
            storeEdit.setFocusable(false);
            creditPeriodEdit.setFocusable(false);
            creditPeriodEdit.setFocusableInTouchMode(false);
            salesmanEdit.setFocusable(false);
            salesmanEdit.setFocusableInTouchMode(false);
            transporterEdit.setFocusable(false);
            transporterEdit.setFocusableInTouchMode(false);
            consigneeEdit.setFocusableInTouchMode(false);
            consigneeEdit.setFocusable(false);
        }
        // Runs whether or not a header row was found; with none, products stays as it was.
        orderProductAdapter.setItems(products);
    }

    // Both date fields default to today when it lies inside the allowed range, otherwise to the range end.
    public void setDefaultDate() {
        // fromDate and toDate are parsed as dd/MM/yyyy, and both bounds are inclusive, so a today
        // equal to toDate counts as inside. If any parse fails, the exception is logged, neither
        // view is set and useCurrentDate keeps its value.
        try {
            dateText = AppUtils.getCurrentDate();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date startDate = format.parse(fromDate);
            Date endDate = format.parse(toDate);
            Date today = format.parse(dateText);
            if (!today.after(endDate) && !today.before(startDate)) {
                dateView.setText(AppUtils.getCurrentDate());
                orderDateView.setText(AppUtils.getCurrentDate());
                useCurrentDate = true;
            } else {
                // When today falls after the range end or before its start, both views show
                // toDate.
                dateView.setText(toDate);
                orderDateView.setText(toDate);
                useCurrentDate = false;
            }
        } catch (Exception e) {
            Logger.log("Order", "Exception in Date " + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The shared connection is closed after the default back handling, and any error from
        // close is ignored.
        super.onBackPressed();
        Connection connection = this.connection;
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the local stores and views, wires the adapters, watchers and click handlers, and
     * then starts the connection. It reads the branch and series flags with
     * Spectrum.getCompanyId(), not the companyId field that onCreate may replace afterwards for a
     * reopened order.
     */
    public void initViews() {
        branchRow = findViewById(R.id.titBranch);
        seriesRow = findViewById(R.id.titSeries);
        companyDatabase = new CompanyDatabase(context);
        branchEnabled = companyDatabase.getBranchRequired(Spectrum.getCompanyId());
        seriesEnabled = companyDatabase.getSeriesRequired(Spectrum.getCompanyId());

        // The local stores are created here so that loadOrder and saveOrder can use them later.
        headerStore = new OrderHeaderStore(context);
        itemStore = new OrderProductStore(context);

        productLayout = (LinearLayout) findViewById(R.id.llOrderProduct);
        saveOptionLayout = (LinearLayout) findViewById(R.id.llSaveOption);


        newProductButton = (FloatingActionButton) findViewById(R.id.cbNewProduct);
        newProductButton.setOnClickListener(this);
        customerPanel = findViewById(R.id.vwHOrderCustomer);
        productPanel = findViewById(R.id.vwHOrderProduct);

        productPanel.setVisibility(View.GONE);
        productList = (RecyclerView) findViewById(R.id.rcvProducts);
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(context);
        productList.setLayoutManager(mLayoutManager);
        customerTab = (TextView) findViewById(R.id.tvCustomer);
        productsTab = (TextView) findViewById(R.id.tvProducts);
        customerView = findViewById(R.id.vwCustomer);
        productsView = findViewById(R.id.vwProducts);
        customerEdit = (AutoCompleteTextView) findViewById(R.id.etCustomer);
        customerEdit.setThreshold(1);
        consigneeEdit = (AutoCompleteTextView) findViewById(R.id.etConsignee);
        consigneeEdit.setThreshold(1);
        branchEdit = (AutoCompleteTextView) findViewById(R.id.etBranch);

            branchEdit.setThreshold(1);

        seriesEdit = (AutoCompleteTextView) findViewById(R.id.etSeries);
        storeEdit = (AutoCompleteTextView) findViewById(R.id.etStore);
        orderNoEdit = (EditText) findViewById(R.id.etOrderNo);
        orderDateView = (TextView) findViewById(R.id.etOrderDate);
        orderDateView.setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.etDate);
        dateView.setOnClickListener(this);
        dateIcon = (ImageView) findViewById(R.id.ivDate);
        orderDateIcon = (ImageView) findViewById(R.id.ivOrderDate);
        dateIcon.setOnClickListener(this);
        orderDateIcon.setOnClickListener(this);
        // setDefaultDate runs only after both date views are found, since it writes into them.
        setDefaultDate();
        creditPeriodEdit = (EditText) findViewById(R.id.etCreditPeriod);
        transporterEdit = (EditText) findViewById(R.id.etTransporter);
        consigneeEdit = (AutoCompleteTextView) findViewById(R.id.etConsignee);
        salesmanEdit = (AutoCompleteTextView) findViewById(R.id.etSalesMan);
        salesmanEdit.setThreshold(1);
        productsView.setVisibility(View.INVISIBLE);

        // The adapter wraps the products list created in onCreate; loadOrder and resetForm hand it
        // a new list through setItems.
        orderProductAdapter = new OrderProductAdapter(context, products);
        productList.setAdapter(orderProductAdapter);

        orderProductAdapter.setOnItemClickListener(new OrderProductClickListener(this));

        customerAdapter = new CustomerDropDownAdapter(context, R.layout.customer_row, customers);
        customerEdit.setAdapter(customerAdapter);
        consigneeAdapter = new CustomerSpinnerAdapter(context, R.layout.customer_row, consignees);
        consigneeEdit.setAdapter(consigneeAdapter);

        seriesAdapter = new SeriesSpinnerAdapter(context, R.layout.customer_row, series);
        seriesEdit.setAdapter(seriesAdapter);
        branchAdapter = new BranchSpinnerAdapter(context, R.layout.customer_row, branches);
        branchEdit.setAdapter(branchAdapter);

        storeAdapter = new StoreSpinnerAdapter(context, R.layout.customer_row, stores);
        storeEdit.setAdapter(storeAdapter);

        salesmanAdapter = new SalesmanSpinnerAdapter(context, R.layout.customer_row, salesmen);
        salesmanEdit.setAdapter(salesmanAdapter);

        // The text watchers and item-click listeners are separate objects that each receive this
        // activity. They are attached to the fields only after every adapter is set.
        customerWatcher = new ItemSearchWatcher(this);
        consigneeWatcher = new NameSearchWatcher(this);
        branchWatcher = new OrderCodeWatcher(this);
        seriesWatcher = new OrderNameWatcher(this);
        storeWatcher = new OrderItemWatcher(this);
        customerEdit.setOnItemClickListener(new OrderSelectListener(this));
        consigneeEdit.setOnItemClickListener(new OrderHideKeyboardListener(this));
        salesmanEdit.setOnItemClickListener(new OrderSalesmanClickListener(this));
        storeEdit.setOnItemClickListener(new OrderStoreItemListener(this));
        seriesEdit.setOnItemClickListener(new OrderSeriesItemListener(this));
        branchEdit.setOnItemClickListener(new OrderBranchItemListener(this));
        salesmanWatcher = new OrderSearchWatcher(this);
        productWatcher = new OrderProductWatcher(this);
        taxWatcher = new OrderTaxWatcher(this);
        okIcon = (ImageView) findViewById(R.id.ivOK);
        cancelIcon = (ImageView) findViewById(R.id.ivCancel);
        okIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);

        customerEdit.addTextChangedListener(customerWatcher);
        salesmanEdit.addTextChangedListener(salesmanWatcher);
        seriesEdit.addTextChangedListener(seriesWatcher);
        branchEdit.addTextChangedListener(branchWatcher);
        storeEdit.addTextChangedListener(storeWatcher);
        consigneeEdit.addTextChangedListener(consigneeWatcher);

        customerTab.setOnClickListener(this);
        productsTab.setOnClickListener(this);

        // connect returns at once; the connection is assigned later on a background thread.
        connect();
        // When branch or series is off, that row is gone and its code stays null for a new order;
        // SaveOrderTask then sends an empty string for it.
        if(branchEnabled.equals("Y")){
            branchRow.setVisibility(View.VISIBLE);
            branchEdit.setVisibility(View.VISIBLE);
        }
        else{
            branchRow.setVisibility(View.GONE);
            branchEdit.setVisibility(View.GONE);
        }
        if(seriesEnabled.equals("Y")){
            seriesRow.setVisibility(View.VISIBLE);
            seriesEdit.setVisibility(View.VISIBLE);
        }
        else{
            seriesRow.setVisibility(View.GONE);
            seriesEdit.setVisibility(View.GONE);
        }
        // The screen starts on the header panel with the product list hidden.
        customerPanel.setVisibility(View.VISIBLE);
        productLayout.setVisibility(View.GONE);

    }

    /**
     * Starts a new ConnectTask on each call and does not wait for it.
     */
    public void connect(){
        new ConnectTask().execute();
    }
    /**
     * The load methods share one pattern. A query containing @ is ignored, and the task's filter
     * comes from the field's current text rather than from query. execute().get() blocks the
     * calling thread until the background fetch returns. The returned list then replaces the
     * activity's list and the adapter's items. On an exception the message is logged and the
     * adapter keeps its items.
     */
    public void loadConsignees(String query) {
        if (query != null && query.contains("@")) {
            return;
        }
        consigneeListTask.filter = consigneeEdit.getText().toString();
        try {
            consignees = consigneeListTask.execute().get();
            consigneeAdapter.setItems(consignees);
        } catch (Exception e) {
            Logger.log("Order", "Exception in getConsignee 763" + e.toString());
        }

    }

    /**
     * Fetches the consignees that match filter. doInBackground replaces the activity's consignees
     * with a new list, fills it row by row and returns it, so loadConsignees gets back that same
     * list. A query failure is swallowed: dataLoaded is cleared and any rows read so far are
     * returned.
     */
    class ConsigneeListTask extends AsyncTask<Boolean, Void, ArrayList<AccountRecord>> {
        boolean active = false;
        String filter = "A";

        @Override
        protected ArrayList<AccountRecord> doInBackground(Boolean... params) {
            consignees = new ArrayList<>();
            try {
                if (connection.isClosed()) {
                    connect();
                }
            } catch (Exception e) {
                Logger.log("Order", "Connection Issue 147 " + e.toString());
            }
            try {
                active = false;
                Logger.log("Order", "Time Start Consginee " + System.currentTimeMillis());


                CallableStatement callableStatement;
                // When access is enabled, every procedure call takes the company code as one extra
                // last parameter. The placeholder count and the extra setString must stay paired.
                if(Spectrum.isAccessEnabled()){
                     callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetPartyList(?,?,?,?,?,?)");
                }
                else{
                     callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetPartyList(?,?,?,?,?)");
                }
                // The parameters in order are the login user, the password, the filter,
                // ConsigneeCode and SD as fixed arguments, then the company code when access is
                // enabled. CustomerListTask makes the same call with Name in fourth place.
                callableStatement.setString(1, Spectrum.getLoginUser());
                callableStatement.setString(2, Spectrum.getLoginPassword());
                callableStatement.setString(3,filter);
                callableStatement.setString(4,"ConsigneeCode");
                callableStatement.setString(5,"SD");
                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(6,Spectrum.companyCode);
                }
                ResultSet rs = callableStatement.executeQuery();


                // Each row becomes an AccountRecord built from a bundle holding AccountCode and
                // AccountName, the keys onConsigneeSelected reads back.
                while (rs.next()) {
                    String accountCode = rs.getString("AccountCode");
                    String accountName = rs.getString("AccountName");

                    Bundle bundle = new Bundle();
                    bundle.putString("AccountCode", accountCode);
                    bundle.putString("AccountName", accountName);

                    AccountRecord  accountRecord = new AccountRecord(bundle);
                    consignees.add(accountRecord);


                }
            } catch (Exception e) {

                dataLoaded = false;
            }
            Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set " + customers.size());
            return consignees;
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Same pattern as loadConsignees, for the party field and customerListTask.
     */
    public void loadCustomers(String query) {
        if (query != null && query.contains("@")) {
            return;
        }
        customerListTask.filter = customerEdit.getText().toString();
        try {
            customers = customerListTask.execute().get();
            customerAdapter.setItems(customers);
        } catch (Exception e) {
            Logger.log("Order", "Exception in getCustomer 308 " + e.toString());
        }

    }

    /**
     * Same pattern as loadConsignees, for the salesman field and salesmanListTask.
     */
    public void loadSalesmen(String query) {
        if (query != null && query.contains("@")) {
            return;
        }
        salesmanListTask.filter = salesmanEdit.getText().toString();
        try {
            salesmen = salesmanListTask.execute().get();
            salesmanAdapter.setItems(salesmen);
        } catch (Exception e) {
            Logger.log("Order", "Exception in getSalesMan 280 " + e.toString());
        }

    }

    /**
     * from picks both the field that supplies the filter and the list that receives the rows.
     * PRODUCT reads productEdit and fills productChoices. Any other value reads taxEdit, but only
     * TAX stores the rows in taxChoices and the tax adapter.
     */
    public void loadProducts(String query, String from) {
        if (query != null && query.contains("@")) {
            return;
        }
        if(from.equals("PRODUCT")){
            productTaxTask.filter = productEdit.getText().toString();
        }else{
            productTaxTask.filter = taxEdit.getText().toString();
        }

        try {
            ArrayList<OrderProductStore> results = productTaxTask.execute().get();
            if (from.equals("PRODUCT")){
                productChoices = results;
                productAdapter.setItems(results);
            }
            else if(from.equals("TAX")){
                taxChoices = results;
                taxAdapter.setItems(taxChoices);
            }


        } catch (Exception e) {
            Logger.log("Order", "Exception in getProducts 357 " + e.toString());
        }
    }
    /**
     * Same pattern as loadConsignees, for the series field and seriesListTask.
     */
    public void loadSeries(String query) {
        if (query != null && query.contains("@")) {
            return;
        }
        seriesListTask.filter = seriesEdit.getText().toString();
        try {
            series = seriesListTask.execute().get();
            seriesAdapter.setItems(series);
        } catch (Exception e) {
            Logger.log("Order", "Exception in getSeries 602 " + e.toString());
        }

    }
    /**
     * Same pattern as loadConsignees, for the branch field and branchListTask.
     */
    public void loadBranches(String query) {
        if (query != null && query.contains("@")) {
            return;
        }
        branchListTask.filter = branchEdit.getText().toString();
        try {
            branches = branchListTask.execute().get();
            branchAdapter.setItems(branches);
        } catch (Exception e) {
            Logger.log("Order", "Exception in getSeries 602 " + e.toString());
        }

    }
    /**
     * Same pattern as loadConsignees, for the store field and storeListTask.
     */
    public void loadStores(String query) {
        if (query != null && query.contains("@")) {
            return;
        }
        storeListTask.filter = storeEdit.getText().toString();
        try {
            stores = storeListTask.execute().get();
            storeAdapter.setItems(stores);
        } catch (Exception e) {
            Logger.log("Order", "Exception in getStores 693 " + e.toString());
        }


    }
    /**
     * Opens the connection through a new DatabaseConnector and stores both in the shared fields.
     * Callers do not wait for it, so connection stays as it was until openConnection returns.
     */
    public class ConnectTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            factory = new DatabaseConnector();
            connection = factory.openConnection();

            return null;
        }

    }

    /**
     * Same shape as ConsigneeListTask, filling customers for the party field; onCustomerSelected
     * reads back the AccountCode and AccountName keys stored here.
     */
    class CustomerListTask extends AsyncTask<Boolean, Void, ArrayList<AccountRecord>> {
        boolean active = false;
        String filter = "A";

        @Override
        protected ArrayList<AccountRecord> doInBackground(Boolean... params) {
            customers = new ArrayList<>();
            try {
                if (connection.isClosed()) {
                    connect();
                }
            } catch (Exception e) {
                Logger.log("Order", "Connection Issue 147 " + e.toString());
            }
            try {
                active = false;
                Logger.log("Order", "Time Start Customer " + System.currentTimeMillis());


                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetPartyList(?,?,?,?,?,?)");
                }
                else{
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetPartyList(?,?,?,?,?)");
                }

                callableStatement.setString(1, Spectrum.getLoginUser());
                callableStatement.setString(2, Spectrum.getLoginPassword());
                callableStatement.setString(3,filter);
                callableStatement.setString(4,"Name");
                callableStatement.setString(5,"SD");
                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(6,Spectrum.companyCode);
                }

                ResultSet rs = callableStatement.executeQuery();


                while (rs.next()) {
                    String accountCode = rs.getString("AccountCode");
                    String accountName = rs.getString("AccountName");

                    Bundle bundle = new Bundle();
                    bundle.putString("AccountCode", accountCode);
                    bundle.putString("AccountName", accountName);

                    AccountRecord  accountRecord = new AccountRecord(bundle);
                    customers.add(accountRecord);


                }
            } catch (Exception e) {

                dataLoaded = false;
            }
            Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set " + customers.size());
            return customers;
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Fetches the salesmen that match filter. Unlike the party list, this procedure takes no user
     * or password: the filter is the first parameter, and the company code is the second when
     * access is enabled.
     */
    class SalesmanListTask extends AsyncTask<Boolean, Void, ArrayList<SalesmanRecord>> {
        boolean active = false;
        String filter = "A";

        @Override
        protected ArrayList<SalesmanRecord> doInBackground(Boolean... params) {
            salesmen = new ArrayList<>();
            try {
                if (connection.isClosed()) {
                    connect();
                }
            } catch (Exception e) {
                Logger.log("Order", "Connection Issue 577 " + e.toString());
            }
            try {
                active = false;
                Logger.log("Order", "Time Start SalesMan " + System.currentTimeMillis());


                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetSalesmanList(?,?)");
                }
                else{
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetSalesmanList(?)");
                }

                callableStatement.setString(1,filter);
                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(2,Spectrum.companyCode);
                }
                ResultSet rs = callableStatement.executeQuery();


                // Rows are stored under SalesmanCode and SalesmanName in a SalesmanRecord.
                while (rs.next()) {
                    String accountCode = rs.getString("SalesmanCode");
                    String accountName = rs.getString("SalesmanName");

                    Bundle bundle = new Bundle();
                    bundle.putString("SalesmanCode", accountCode);
                    bundle.putString("SalesmanName", accountName);

                    SalesmanRecord salesmanRecord = new SalesmanRecord(bundle);
                    salesmen.add(salesmanRecord);


                }
            } catch (Exception e) {

                dataLoaded = false;
            }
            Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set " + customers.size());
            return salesmen;
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Fetches branches. filter is not bound: the third parameter is always an empty string, so
     * every call asks for the same list whatever has been typed.
     */
    class BranchListTask extends AsyncTask<Boolean, Void, ArrayList<BranchRecord>> {
        boolean active = false;
        String filter = "A";

        @Override
        protected ArrayList<BranchRecord> doInBackground(Boolean... params) {
            branches = new ArrayList<>();
            try {
                if (connection.isClosed()) {
                    connect();
                }
            } catch (Exception e) {
                Logger.log("Order", "Connection Issue 1511 " + e.toString());
            }
            try {
                active = false;
                Logger.log("Order", "Time Start BranchList" + System.currentTimeMillis());
                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetBranchList(?,?,?,?)");
                }
                else{
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetBranchList(?,?,?)");
                }

                callableStatement.setString(1, Spectrum.getLoginUser());
                callableStatement.setString(2, Spectrum.getLoginPassword());
                callableStatement.setString(3,"");
                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(4,Spectrum.companyCode);
                }

                ResultSet rs = callableStatement.executeQuery();


                while (rs.next()) {
                    String seriesCode = rs.getString("BranchCode");
                    String seriesName = rs.getString("BranchName");

                    Bundle bundle = new Bundle();
                    bundle.putString("BranchCode", seriesCode);
                    bundle.putString("BranchName", seriesName);

                    BranchRecord seriesRecord = new BranchRecord(bundle);
                    branches.add(seriesRecord);


                }
            } catch (Exception e) {

                dataLoaded = false;
            }
            Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set " + customers.size());
            return branches;
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Fetches series with SAO as a fixed first argument and filter as the second, plus the company
     * code when access is enabled.
     */
    class SeriesListTask extends AsyncTask<Boolean, Void, ArrayList<SeriesRecord>> {
        boolean active = false;
        String filter = "A";

        @Override
        protected ArrayList<SeriesRecord> doInBackground(Boolean... params) {
            series = new ArrayList<>();
            try {
                if (connection.isClosed()) {
                    connect();
                }
            } catch (Exception e) {
                Logger.log("Order", "Connection Issue 1511 " + e.toString());
            }
            try {
                active = false;
                Logger.log("Order", "Time Start SeriesList" + System.currentTimeMillis());

                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetSeriesList(?,?,?)");
                }
                else{
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetSeriesList(?,?)");
                }

                callableStatement.setString(1, "SAO");
                callableStatement.setString(2, filter);
                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(3,Spectrum.companyCode);
                }

                ResultSet rs = callableStatement.executeQuery();


                while (rs.next()) {
                    String seriesCode = rs.getString("SeriesCode");
                    String seriesName = rs.getString("SeriesName");

                    Bundle bundle = new Bundle();
                    bundle.putString("SeriesCode", seriesCode);
                    bundle.putString("SeriesName", seriesName);

                    SeriesRecord seriesRecord = new SeriesRecord(bundle);
                    series.add(seriesRecord);


                }
            } catch (Exception e) {

                dataLoaded = false;
            }
            Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set " + customers.size());
            return series;
        }

        @Override
        protected void onPreExecute() {

        }
    }


    /**
     * Fetches stores by filter alone, plus the company code when access is enabled.
     */
    class StoreListTask extends AsyncTask<Boolean, Void, ArrayList<StoreRecord>> {
        boolean active = false;
        String filter = "A";

        @Override
        protected ArrayList<StoreRecord> doInBackground(Boolean... params) {
            stores = new ArrayList<>();
            try {
                if (connection.isClosed()) {
                    connect();
                }
            } catch (Exception e) {
                Logger.log("Order", "Connection Issue 1511 " + e.toString());
            }
            try {
                active = false;
                Logger.log("Order", "Time Start StoreList " + System.currentTimeMillis());

                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetStoreList(?,?)");
                }
                else {
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetStoreList(?)");
                }


                callableStatement.setString(1, filter);

                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(2,Spectrum.companyCode);
                }

                ResultSet rs = callableStatement.executeQuery();


                while (rs.next()) {
                    String storeCode = rs.getString("StoreCode");
                    String storeName = rs.getString("StoreName");

                    Bundle bundle = new Bundle();
                    bundle.putString("StoreCode", storeCode);
                    bundle.putString("StoreName", storeName);

                    StoreRecord storeRecord = new StoreRecord(bundle);
                    stores.add(storeRecord);


                }
            } catch (Exception e) {

                dataLoaded = false;
            }
            Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set " + customers.size());
            return stores;
        }

        @Override
        protected void onPreExecute() {

        }
    }



    /**
     * Serves both the item field and the tax field. listType picks the procedure: PRODUCT for
     * items, TAX for taxes, and any other value returns an empty list. Rows go into the task's own
     * results list, which is returned. productChoices is reset to a new list at the start
     * whichever type runs.
     */
    class ProductTaxListTask extends AsyncTask<Boolean, Void, ArrayList<OrderProductStore>> {
        boolean active = false;
        String filter = "A";
        String listType;
        ArrayList<OrderProductStore> results = new ArrayList<>();

        @Override
        protected ArrayList<OrderProductStore> doInBackground(Boolean... params) {
            productChoices = new ArrayList<OrderProductStore>();
            try {
                if (connection.isClosed()) {
                    connect();
                }
            } catch (Exception e) {
                Logger.log("Order", "Connection Issue 749 " + e.toString());
            }
            try {
                active = false;
                Logger.log("Order", "Time Start GetProducts&Tax " + System.currentTimeMillis());


                // listType is read inside the try, so a null value ends in the catch: dataLoaded
                // is cleared and an empty list is returned.
                if(listType.equals("PRODUCT")) {
                    CallableStatement callableStatement;
                    if(Spectrum.isAccessEnabled()){
                         callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetItemList(?,?,?,?)");
                    }
                    else{
                         callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetItemList(?,?,?)");
                    }
                    callableStatement.setString(1, Spectrum.getLoginUser());
                    callableStatement.setString(2, Spectrum.getLoginPassword());
                    callableStatement.setString(3, filter);
                    if(Spectrum.isAccessEnabled()){
                        callableStatement.setString(4,Spectrum.companyCode);
                    }

                    ResultSet rs = callableStatement.executeQuery();


                    // Item rows carry only ItemCode and ItemName; ProductDetailsTask fetches the
                    // rate, tax code and discount for a single item.
                    while (rs.next()) {
                        String prodCode = rs.getString("ItemCode");
                        String prodName = rs.getString("ItemName");

                        Bundle bundle = new Bundle();
                        bundle.putString("ItemCode", prodCode);
                        bundle.putString("ItemName", prodName);

                        OrderProductStore item = new OrderProductStore(bundle);
                        results.add(item);


                    }
                }
                else if(listType.equals("TAX")){
                    CallableStatement callableStatement;
                    if(Spectrum.isAccessEnabled()){
                        callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetTaxList(?,?)");
                    }
                    else{
                         callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetTaxList(?)");
                    }

                    callableStatement.setString(1, filter);
                    if(Spectrum.isAccessEnabled()){
                        callableStatement.setString(2,Spectrum.companyCode);
                    }
                    ResultSet rs = callableStatement.executeQuery();

                    // Tax rows carry TaxCode and TaxDescription, the same keys showProductDialog
                    // and saveOrder read from a line.
                    while (rs.next()) {
                        String taxCode = rs.getString("TaxCode");
                        String taxDescp = rs.getString("TaxDescription");

                        Bundle bundle = new Bundle();
                        bundle.putString("TaxCode", taxCode);
                        bundle.putString("TaxDescription", taxDescp);

                        OrderProductStore item = new OrderProductStore(bundle);
                        results.add(item);

                    }
                }
            } catch (Exception e) {

                dataLoaded = false;
            }
            Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set " + customers.size());
            return results;
        }

        @Override
        protected void onPreExecute() {

        }
    }
    /**
     * Fetches the chosen party's defaults by customerCode and shows them when done. If the query
     * returns several rows the last one wins. With none, the fields show whatever the shared
     * fields held before, for example the previous party's salesman.
     */
    public class CustomerDetailsTask extends AsyncTask<Void, Void, Void> {
        boolean active = false;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the views are written here rather than in
            // doInBackground.
            creditPeriodEdit.setText(String.valueOf(partyCreditPeriod));
            salesmanEdit.setText(salesmanName);
            transporterEdit.setText(transporterName);
        }

        @Override
        protected Void doInBackground(Void... params) {


            if (connection == null) {
                connect();
            }
            try {
                active = false;
                Logger.log("Order", "Time Start CustomerDetails " + System.currentTimeMillis());

                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){

                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetPartyDetails(?,?)");
                }
                else{
                     callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetPartyDetails(?)");
                }
                callableStatement.setString(1, customerCode);
                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(2,Spectrum.companyCode);
                }
                ResultSet rs = callableStatement.executeQuery();
                Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set ");


                while (rs.next()) {
                    partyCreditPeriod = rs.getInt("CreditPeriod");
                    // salesmanCode is set along with the name, so the salesman filled in after
                    // picking a party is the one saveOrder sends unless another is picked.
                    salesmanCode = rs.getString("SalesManCode");
                    salesmanName = rs.getString("SalesManName");
                    transporterName = rs.getString("TransporterName");


                }
            } catch (Exception e) {
                Logger.log("Order", "Exception in 715 " + e.toString());
            }

            return null;
        }

    }

    /**
     * Fetches the rate and discount for itemCode under customerCode and writes them into the open
     * product dialog. Both default to 0, so when no row matches the fields show .00.
     */
    public class ProductDetailsTask extends AsyncTask<Void, Void, Void> {
        boolean active = false;

        double rate,discPercentage;
        String taxCode;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The edit fields are only bound in showProductDialog, so before any dialog has opened
            // they are null and are skipped.
            if(discEdit != null){
                discEdit.setText(amountFormat.format(discPercentage));
            }
            if(rateEdit != null){
                rateEdit.setText(amountFormat.format(rate));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {


            if (connection == null) {
                connect();
            }
            try {
                active = false;
                Logger.log("Order", "Time Start ProductDetails " + System.currentTimeMillis());

                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){

                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetItemDetails(?,?,?)");
                }
                else{
                     callableStatement = connection.prepareCall("EXEC SSP_Mobile_GetItemDetails(?,?)");
                }

                callableStatement.setString(1, customerCode);
                callableStatement.setString(2, itemCode);

                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(3,Spectrum.companyCode);
                }

                ResultSet rs = callableStatement.executeQuery();
                Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set ");


                while (rs.next()) {
                    rate = rs.getDouble("Rate");
                    taxCode = rs.getString("TaxCode");
                    discPercentage = rs.getDouble("DiscPercentage");


                }
            } catch (Exception e) {
                Logger.log("Order", "Exception in 529 " + e.toString());
            }

            return null;
        }

    }

    /**
     * Posts one order to the server. saveOrder fills every field before execute. doInBackground
     * binds those fields to SSP_Mobile_SalesOrderSave and marks the local header with the returned
     * document number, amount and passed flag. onPostExecute reports the outcome.
     */
    public class SaveOrderTask extends AsyncTask<Void, Void, Void> {
        Context context;
        String branchCode;
        String seriesCode;
        String customerCode, documentDate;
        String storeCode;
        String orderNo;
        String orderDate;

        long creditDays;
        String salesmanCode;
        String consigneeCode;
        String transporter;
        String itemsJson;

        String documentNo;
        double orderAmount;
        long mobileOrderNo;
        boolean passed;
        OrderHeaderStore headerStore = new OrderHeaderStore(context);
        boolean failed = false;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // For example, DocumentNo SO1, OrderAmount 1500 and Passed false give a message that
            // shows Document No SO1, Amount 1,500.00 and Not Passed.
            String message = failed ? errorMessage : "Saved successfully \nDocument No "+documentNo + "\nAmount "+amountFormat.format(orderAmount) +"\n"+(!passed?"Not Passed":"Passed");

            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogCancelListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            // The form is cleared only on success, so after a failure the same screen can be
            // corrected and saved again under the same mobile number.
            if (!failed)
                resetForm();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {


            if (connection == null) {
                connect();
            }
            try {
                failed = false;
                Logger.log("Order", "Time Start SO Save " + System.currentTimeMillis());
                CallableStatement callableStatement;
                if(Spectrum.isAccessEnabled()){

                    // The access-enabled call has 14 parameters and the other has 13; the only
                    // difference is the trailing company code bound at 14. The placeholder count
                    // must match the parameters bound below, so both branches change together.
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_SalesOrderSave(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                }
                else{
                    callableStatement = connection.prepareCall("EXEC SSP_Mobile_SalesOrderSave(?,?,?,?,?,?,?,?,?,?,?,?,?)");
                }


                // Null codes from a hidden or unpicked branch, series or consignee field are sent
                // as empty strings.
                if(branchCode == null){
                    branchCode = "";
                }
                if(seriesCode == null){
                    seriesCode = "";
                }

                if(consigneeCode == null){
                    consigneeCode = "";
                }

                callableStatement.setString(1, Spectrum.getLoginUser());
                callableStatement.setString(2, branchCode);
                callableStatement.setString(3, seriesCode);
                // DateConverter turns the date text taken from the date views into java.sql.Date
                // values for parameters 4 and 8.
                java.sql.Date date =  DateConverter.toSqlDate(documentDate);
                callableStatement.setDate(4, date);
                callableStatement.setString(5, customerCode);
                callableStatement.setString(6,storeCode);
                callableStatement.setString(7,orderNo);
                java.sql.Date sqlOrderDate =  DateConverter.toSqlDate(orderDate);
                callableStatement.setDate(8,sqlOrderDate);
                callableStatement.setLong(9,creditDays);
                callableStatement.setString(10,salesmanCode);
                callableStatement.setString(11,consigneeCode);
                callableStatement.setString(12,transporter);
                callableStatement.setString(13, itemsJson);
                if(Spectrum.isAccessEnabled()){
                    callableStatement.setString(14,Spectrum.companyCode);
                }



                ResultSet rs = callableStatement.executeQuery();
                Logger.log("Order", "Time End  " + System.currentTimeMillis() + " AND Record Set ");


                // Each result row is written back to the local header through markPosted; if
                // several rows come back, the message shows the last one.
                while (rs.next()) {
                    documentNo = rs.getString("DocumentNo");
                    orderAmount = rs.getDouble("OrderAmount");
                    passed = rs.getBoolean("Passed");

                    Bundle bundle = new Bundle();
                    bundle.putString("DocumentNo", documentNo);
                    bundle.putDouble("OrderAmount", orderAmount);
                    bundle.putBoolean("Passed", passed);

                    headerStore.markPosted(companyId, mobileOrderNo, bundle, context);


                }
            } catch (Exception e) {
                // Any failure, from preparing the call to reading the result, sets failed and
                // keeps the exception text as the message shown to the user.
                Logger.log("Order", "Exception in 1642 " + e.toString());
                failed = true;
                errorMessage = e.toString();
                // Server errors carry their readable text after an "OR-" marker.
                int start = errorMessage.indexOf("OR-");
                // When start is above 0, everything up to and including the marker is dropped:
                // java.sql.SQLException: OR-Stock short becomes Stock short. A marker at index 0,
                // or no marker, leaves the whole text.
                if (start > 0) {
                    try {
                        errorMessage = errorMessage.substring(start+3, errorMessage.length());

                    } catch (Exception e2) {
                    }

                }
            }

            return null;
        }

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch then routes this screen's own ids.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tvCustomer:
                setupViews(view);
                break;
            case R.id.tvProducts:
                // The keyboard is kept hidden before the products tab is shown.
                CommonUtils.setKeyboardAlwaysHidden(activity);
                setupViews(view);
                break;
            case R.id.cbNewProduct:
                // A posted order has editable set to false, so a new line is refused with a
                // message.
                if(editable) {
                    showProductDialog(-1);
                }
                else{
                    Toast.makeText(context,"Order is already Posted to HO\nyou cannot add new Product",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivOK:

                saveOrder();
                break;
            case R.id.ivCancel:
                cancelOrder();
                break;
            case R.id.etDate:
                showDatePicker(dateView);
                break;
            case R.id.etOrderDate:
                showDatePicker(orderDateView);
                break;
            case R.id.ivDate:
                // The date icons hide the keyboard and then route through the same click as
                // the date text, so both open the same picker.
                AppUtils.setKeyboardHidden(this);
                dateView.performClick();
                break;

            case R.id.ivOrderDate:
                AppUtils.setKeyboardHidden(this);
                orderDateView.performClick();
                break;
            default:
                break;
        }
    }


    @Override
    public void showDatePicker(final TextView textView) {
        // The picker always opens on today or on toDate, as useCurrentDate decides, not on the
        // date already shown in textView. The text is read as dd/MM/yyyy by position: the day from
        // characters 0 to 1, the month from 3 to 4 and the year from 6 to 9. DatePickerDialog
        // counts months from 0, so a month of 03 becomes 2.
        dateSetListener = new OrderDateSetListener(this,textView);
        String pickerDate = useCurrentDate ? AppUtils.getCurrentDate() : toDate;
        int year = Integer.valueOf(pickerDate.substring(6, 10));
        int month = Integer.valueOf(pickerDate.substring(3, 5)) - 1;
        int day = Integer.valueOf(pickerDate.substring(0, 2));


        DatePickerDialog dialog = new DatePickerDialog(
                this,
                dateSetListener,
                year, month, day);
        dialog.show();
    }
}
