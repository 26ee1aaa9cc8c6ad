/*
 * Holds one order header and also reads and writes the PusaHeader SQLite table, whose rows are
 * keyed by company id and a mobile order number. An instance built from a Context opens the shared
 * DatabaseHelper database at the start of each store method; an instance built from a Bundle only
 * mirrors a row and has no context, which markPosted can supply. A new order's number must come
 * from nextMobileOrderNo before insertHeader stores it, and markPosted later updates the row found
 * by that same company and number pair.
 */
package com.CydaRo.Spectrum.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.CydaRo.Spectrum.Services.Logger;
import com.CydaRo.Spectrum.Spectrum;
import com.CydaRo.Spectrum.database.DatabaseHelper;

public class OrderHeaderStore {

    /**
     * Set by openDatabase; both stay null until a store method runs.
     */
    DatabaseHelper dbHelper;
    SQLiteDatabase database;

    /**
     * Null for instances built from a Bundle, so their database methods depend on the context
     * argument of markPosted.
     */
    Context context;

    long companyId;
    long mobileOrderNo;
    String deviceId;
    String branchCode;
    String branchName;
    String seriesCode;
    String seriesName;
    String documentDate;
    String accountCode;
    String accountName;
    String storeCode;
    String storeName;
    String orderNo;
    String orderDate;
    String salesmanCode;
    String salesmanName;
    long creditPeriod;
    String transporterName;
    /**
     * Head-office posting state: markPosted writes "Y" or "N".
     */
    String hoPosted;
    String hoOrderNo;
    double hoAmount = 0d;
    String consignee;
    String consCode;

    public OrderHeaderStore(Context context) {
        this.context = context;
    }

    /**
     * Keys are the PusaHeader column names, all lowercase except seriesName, so a Bundle built
     * from a cursor row must use the same spelling.
     */
    public OrderHeaderStore(Bundle row) {
        this.companyId = row.getLong("mob_company");
        this.mobileOrderNo = row.getLong("mobileorderno");
        this.deviceId = row.getString("device_id");
        this.branchCode = row.getString("branchcode");
        this.branchName = row.getString("branchname");
        this.seriesCode = row.getString("seriescode");
        this.seriesName = row.getString("seriesName");
        this.documentDate = row.getString("documentdate");
        this.accountCode = row.getString("accountcode");
        this.accountName = row.getString("accountname");
        this.storeCode = row.getString("storecode");
        this.storeName = row.getString("storename");
        this.orderNo = row.getString("orderno");
        this.orderDate = row.getString("orderdate");
        this.salesmanCode = row.getString("salesmancode");
        this.salesmanName = row.getString("salesmanname");
        this.creditPeriod = row.getLong("creditperiod");
        this.transporterName = row.getString("transportername");
        this.hoPosted = row.getString("ho_posted");
        this.hoOrderNo = row.getString("hoorderno");
        this.hoAmount = row.getDouble("ho_amount");
        this.consignee = row.getString("consignee");
        this.consCode = row.getString("conscode");

        // A header with no ho_posted value is treated as not yet posted.
        if (this.hoPosted == null){
            this.hoPosted = "N";
        }
    }

    /**
     * Each store method calls this first, so callers never open the database themselves; a context
     * must be set.
     */
    public void openDatabase() {
        this.dbHelper = DatabaseHelper.getInstance(this.context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Copies the header into a Bundle under its column names.
     */
    public Bundle toBundle() {
        // Writes the same keys the Bundle constructor reads, so a header survives a round trip,
        // except that a missing ho_posted comes back as "N".
        Bundle row = new Bundle();
        row.putLong("mob_company", this.companyId);
        row.putLong("mobileorderno", this.mobileOrderNo);
        row.putString("documentdate", this.documentDate);
        row.putString("device_id", this.deviceId);
        row.putString("branchcode", this.branchCode);
        row.putString("branchname", this.branchName);
        row.putString("seriescode", this.seriesCode);
        row.putString("seriesName", this.seriesName);
        row.putString("accountcode", this.accountCode);
        row.putString("accountname", this.accountName);
        row.putString("storecode", this.storeCode);
        row.putString("storename", this.storeName);
        row.putString("orderno", this.orderNo);
        row.putString("orderdate", this.orderDate);
        row.putString("salesmancode", this.salesmanCode);
        row.putString("salesmanname", this.salesmanName);
        row.putLong("creditperiod", this.creditPeriod);
        row.putString("transportername", this.transporterName);
        row.putString("ho_posted", this.hoPosted);
        row.putString("hoorderno", this.hoOrderNo);
        row.putDouble("ho_amount", this.hoAmount);
        row.putString("consignee", this.consignee);
        row.putString("conscode", this.consCode);
        return row;
    }

    /**
     * Returns one more than the highest mobileorderno stored for the company that
     * Spectrum.getCompanyId() returns, not for this object's companyId; with orders 1 to 7 stored,
     * it returns 8. Two calls with no insert between them return the same number.
     */
    public long nextMobileOrderNo() {
        this.openDatabase();
        long nextNo = 0l;

        String sql = "SELECT max(mobileorderno) as max_no FROM PusaHeader WHERE mob_company = " + Spectrum.getCompanyId();
        Cursor c = this.database.rawQuery(sql, null);
        if (c.moveToFirst()) {
            nextNo = c.getLong(c.getColumnIndex("max_no"));
        }
        c.close();
        return ++nextNo;
    }

    /**
     * Stores the ContentValues as given, so the caller must supply mob_company and mobileorderno;
     * the result of insert is ignored.
     */
    public void insertHeader(ContentValues row) {
        this.openDatabase();
        this.database.insert("PusaHeader", null, row);
    }

    /**
     * Returns an open cursor over the header that matches both values, or an empty cursor; the
     * caller must close it.
     */
    public Cursor getHeader(long mobile_company, long mobileOrderNo) {
        this.openDatabase();
        String sql = " SELECT * FROM PusaHeader ";
        sql += " WHERE mob_company = " + mobile_company;
        sql += " AND mobileorderno = " + mobileOrderNo;
        Cursor cursor = this.database.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Records the head-office outcome on the matching header. Passed true sets ho_posted to "Y",
     * and false or absent sets "N"; DocumentNo goes to hoorderno and OrderAmount to ho_amount. It
     * returns true even when no row matched, so the logged update count is the only sign of a
     * miss.
     */
    public boolean markPosted(long company_id, long mobile_order_no, Bundle row,Context context) {
        // An existing context is kept; the argument only fills in for instances built without one,
        // such as from a Bundle.
        if (this.context == null){
            this.context=context;
        }
        this.openDatabase();

        boolean passed = row.getBoolean("Passed");
        double doc_amount = row.getDouble("OrderAmount");
        String posted = "N";
        if (passed) {
            posted = "Y";
        }
        String filter = " mob_company = " + company_id;
        filter += " AND mobileorderno = " + mobile_order_no;
        ContentValues where = new ContentValues();
        where.put("hoorderno", row.getString("DocumentNo"));
        where.put("ho_posted", posted);
        where.put("ho_amount", doc_amount);

        int records = this.database.update("PusaHeader", where, filter, null);
        Logger.log("MPusaHeader", "" + records);
        return true;
    }

    /**
     * Removes headers only; the company's PusaProduct rows are cleared by
     * OrderProductStore.deleteByCompany.
     */
    public void deleteByCompany(long company_id) {
        this.openDatabase();

        String sql = " DELETE FROM PusaHeader ";
        sql += " WHERE mob_company = " + company_id;

        this.database.execSQL(sql);
    }

    public Cursor getHeadersByCompany(long company_id) {
        this.openDatabase();
        String sql = " SELECT * FROM PusaHeader ";
        sql += " WHERE mob_company = " + company_id;
        // Sorts descending on one text key made of characters 1–2 and 4–5 of documentdate:
        // "12/07/2023" sorts as "12/07", so characters after position 5 do not affect the order.
        sql += " ORDER BY substr(documentdate ,1,2)||'/'||substr(documentdate ,4,2) desc;";
        Cursor cursor = this.database.rawQuery(sql, null);
        return cursor;
    }
}
