/*
 * Lists the order headers stored on the device for the current company and opens the Order screen
 * for a tapped header or for a new order. loadOrders copies every header row from OrderHeaderStore
 * into a Bundle-backed model list and rebuilds the recycler through setupRecycler. onCreate builds
 * the store and the views and loads once, and onResume loads again, so the list is rebuilt each
 * time the activity comes to the foreground.
 */
package com.CydaRo.Spectrum;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class OrderList extends BaseActivity {

    public String logTag = OrderList.class.getSimpleName();
    /**
     * Used as the query source for getHeadersByCompany; each listed row is a separate
     * OrderHeaderStore built from a Bundle.
     */
    com.CydaRo.Spectrum.model.OrderHeaderStore orderRecord;
    /**
     * Replaced on each loadOrders; item click positions index this list.
     */
    ArrayList<com.CydaRo.Spectrum.model.OrderHeaderStore> orders;
    RecyclerView orderRecycler;
    com.CydaRo.Spectrum.adapter.OrderListAdapter orderAdapter;
    FloatingActionButton addButton;

    /**
     * Creates a new adapter and layout manager on each call, so it must follow the rebuilding of
     * orders; loadOrders calls it last.
     */
    public void setupRecycler() {
        orderAdapter = new com.CydaRo.Spectrum.adapter.OrderListAdapter(context, orders);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        orderRecycler = (RecyclerView) findViewById(R.id.rcvList);
        orderRecycler.setLayoutManager(linearLayout);
        orderRecycler.setAdapter(orderAdapter);

        orderAdapter.setOnItemClickListener(new OrderListItemClickListener(this));
    }

    /**
     * Reads all rows on the UI thread. On an empty cursor moveToFirst leaves it after the last
     * row, so the loop body never runs and the list is empty.
     */
    public void loadOrders() {
        orders = new ArrayList<>();
        // Headers are filtered by the selected company, Spectrum.getCompanyId().
        Cursor cursor = orderRecord.getHeadersByCompany(Spectrum.getCompanyId());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each column is looked up by name on every row; the same lowercase names are reused
            // as Bundle keys below.
            long companyId = cursor.getLong(cursor.getColumnIndex("mob_company"));
            long mobileOrderNo = cursor.getLong(cursor.getColumnIndex("mobileorderno"));
            String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
            String branchCode = cursor.getString(cursor.getColumnIndex("branchcode"));
            String branchName = cursor.getString(cursor.getColumnIndex("branchname"));
            String seriesCode = cursor.getString(cursor.getColumnIndex("seriescode"));
            String documentDate = cursor.getString(cursor.getColumnIndex("documentdate"));
            String accountCode = cursor.getString(cursor.getColumnIndex("accountcode"));
            String accountName = cursor.getString(cursor.getColumnIndex("accountname"));
            String storeCode = cursor.getString(cursor.getColumnIndex("storecode"));
            String storeName = cursor.getString(cursor.getColumnIndex("storename"));
            String orderNo = cursor.getString(cursor.getColumnIndex("orderno"));
            String orderDate = cursor.getString(cursor.getColumnIndex("orderdate"));
            String salesmanCode = cursor.getString(cursor.getColumnIndex("salesmancode"));
            String salesmanName = cursor.getString(cursor.getColumnIndex("salesmanname"));
            long creditPeriod = cursor.getLong(cursor.getColumnIndex("creditperiod"));
            String transporterName = cursor.getString(cursor.getColumnIndex("transportername"));
            String hoPosted = cursor.getString(cursor.getColumnIndex("ho_posted"));
            String hoOrderNo = cursor.getString(cursor.getColumnIndex("hoorderno"));
            double hoAmount = cursor.getDouble(cursor.getColumnIndex("ho_amount"));

            Bundle data = new Bundle();
            data.putLong("mob_company", companyId);
            data.putLong("mobileorderno",mobileOrderNo);
            data.putString("device_id",deviceId);
            data.putString("documentdate",documentDate);
            data.putString("branchcode", branchCode);
            data.putString("branchname", branchName);
            data.putString("seriescode", seriesCode);
            data.putString("accountcode", accountCode);
            data.putString("accountname", accountName);
            data.putString("storecode",storeCode);
            data.putString("storename", storeName);
            data.putString("orderno", orderNo);
            data.putString("orderdate", orderDate);
            data.putString("salesmancode", salesmanCode);
            data.putString("salesmanname", salesmanName);
            data.putLong("creditperiod",creditPeriod);
            data.putString("transportername", transporterName);
            data.putString("ho_posted",hoPosted);
            data.putString("hoorderno",hoOrderNo);
            data.putDouble("ho_amount", hoAmount);

            // The model gets the whole row as a Bundle; OrderListItemClickListener later turns it
            // back into a Bundle for the Order screen.
            com.CydaRo.Spectrum.model.OrderHeaderStore order = new com.CydaRo.Spectrum.model.OrderHeaderStore(data);
            orders.add(order);
            cursor.moveToNext();
        }
        // Closed before the adapter is built, since the list holds copied values only.
        cursor.close();
        setupRecycler();
    }

    /**
     * orderRecord must exist before loadOrders runs, and the progress bar starts hidden because
     * nothing loads in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        orders = new ArrayList<>();
        setContentView(R.layout.order_list);
        setTitleText("Order List");
        orderRecord = new com.CydaRo.Spectrum.model.OrderHeaderStore(context);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        addButton = (FloatingActionButton) findViewById(R.id.fbPlus);
        addButton.setOnClickListener(new OrderListAddClickListener(this));
        // onResume follows onCreate, so the store is read twice on first start.
        loadOrders();
    }

    /**
     * Reloads whenever the activity returns to the foreground, so the list matches the store's
     * current contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrders();
    }
}
