/*
 * Holds one ordered product line and also reads and writes the PusaProduct table, whose rows are
 * tied to a header when prod_mobileco and prod_mobileorderno match PusaHeader's mob_company and
 * mobileorderno. The store methods open the shared database through openDatabase, so they need an
 * instance built with the Context constructor. The Bundle constructor only mirrors a line.
 */
package com.CydaRo.Spectrum.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.CydaRo.Spectrum.database.DatabaseHelper;

import java.util.ArrayList;

public class OrderProductStore {

    DatabaseHelper dbHelper;
    SQLiteDatabase database;

    Context context;

    String itemCode;
    String itemName;
    String unit;
    double rate;
    double quantity;
    double amount;
    double taxPerc;
    double discPercentage;
    String taxCode;
    String taxDescription;
    String itemType;

    public OrderProductStore(Context context) {
        this.context = context;
    }

    public OrderProductStore(Bundle row) {
        this.itemCode = row.getString("ItemCode");
        this.itemName = row.getString("ItemName");
        this.unit = row.getString("Unit");
        this.rate = row.getDouble("Rate");
        this.quantity = row.getDouble("Quantity");
        this.amount = row.getDouble("Amount");
        this.taxPerc = row.getDouble("TaxPerc");
        this.discPercentage = row.getDouble("DiscPercentage");
        this.taxCode = row.getString("TaxCode");
        this.taxDescription = row.getString("TaxDescription");
        // Unlike the other keys, itemtype is lowercase, and toBundle writes it back with the same
        // spelling.
        this.itemType= row.getString("itemtype");
    }

    public void openDatabase() {
        this.dbHelper = DatabaseHelper.getInstance(this.context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * A missing itemType is set to "C" on this object itself, so the default stays after the first
     * call.
     */
    public Bundle toBundle() {
        if (itemType== null){
            itemType="C";
        }
        Bundle row = new Bundle();
        row.putString("ItemCode", this.itemCode);
        row.putString("ItemName", this.itemName);
        row.putString("Unit", this.unit);
        row.putDouble("Rate", this.rate);
        row.putDouble("Quantity", this.quantity);
        row.putDouble("Amount", this.amount);
        row.putDouble("TaxPerc", this.taxPerc);
        row.putDouble("DiscPercentage", this.discPercentage);
        row.putString("TaxCode", this.taxCode);
        row.putString("TaxDescription", this.taxDescription);
        row.putString("itemtype",this.itemType);
        return row;
    }


    /**
     * Inserts the rows one at a time with no transaction around them; a row that fails does not
     * stop the loop. The method returns 1 whatever happens, even for an empty list.
     */
    public long insertProducts(ArrayList<ContentValues> rows) {
        this.openDatabase();

        for (int i = 0; i < rows.size(); i++) {
            this.database.insert("PusaProduct", null, rows.get(i));
        }
        return 1l;
    }


    /**
     * Returns an open cursor over every product line of one order; the caller must close it.
     */
    public Cursor getProducts(long mobile_company, long mobileOrderNo) {
        this.openDatabase();
        String sql = "SELECT * FROM PusaProduct WHERE prod_mobileco = " + mobile_company;
        sql += " AND prod_mobileorderno = " + mobileOrderNo;
        Cursor cursor = this.database.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Use together with OrderHeaderStore.deleteByCompany to clear both tables for a company.
     */
    public void deleteByCompany(long company_id) {
        this.openDatabase();

        String sql = " DELETE FROM PusaProduct ";
        sql += " WHERE prod_mobileco = " + company_id;

        this.database.execSQL(sql);
    }
}
