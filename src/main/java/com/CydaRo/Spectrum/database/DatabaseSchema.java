/*
 * Creates the app's three tables on a fresh database. Company holds per-company connection fields
 * and single-character flags that default to 'N'. PusaProduct holds line rows with item, quantity,
 * rate, tax and discount. PusaHeader holds header rows with branch, series, account, salesman and
 * posting fields. IF NOT EXISTS means a second run leaves existing tables and their data as they
 * are.
 */
package com.CydaRo.Spectrum.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * This Class Create all Tables
 */
public class DatabaseSchema {

    public void createTables(SQLiteDatabase db, Context context) {

        // The 'N' defaults match what CompanyDatabase's flag getters return for a missing or null
        // value.
        String sql = "CREATE TABLE IF NOT EXISTS Company(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cm_name VARCHAR(100)," +
                "cm_dbname VARCHAR(100)," +
                "cm_dbuserid VARCHAR(100)," +
                "cm_dbpwd VARCHAR(100)," +
                "cm_specuser VARCHAR(100)," +
                "cm_specpwd VARCHAR(100)," +
                "cm_specip VARCHAR(100)," +
                "cm_seriesrequired Char(1) DEFAULT 'N'," +
                "cm_branchrequired Char(1) DEFAULT 'N'," +
                "cm_access Char(1) DEFAULT 'N'," +
                "cm_default Char(1) Default 'N')";
        db.execSQL(sql);
        // Under SQLite's type rules a declared type containing "DOUB" gets REAL affinity and the
        // (14,2) is ignored, so amounts are not rounded to two decimals on storage.
        sql = "CREATE TABLE IF NOT EXISTS PusaProduct(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "prod_mobileco NUMERIC," +
                "prod_mobileorderno Text," +
                "ItemName Text," +
                "ItemCode Text," +
                "Unit Text," +
                "Quantity Double(14,2)," +
                "Rate Double(14,2)," +
                "itemtype Char(1) Default 'C'," +
                "Amount Double(14,2)," +
                "TaxCode Text," +
                "TaxDescription Text," +
                "TaxPerc Double(14,2)," +
                "DiscPercentage Double(14,2))";
        db.execSQL(sql);
        // Date columns such as documentdate and orderdate are TEXT, so they sort and compare as
        // strings.
        sql = "CREATE TABLE IF NOT EXISTS PusaHeader(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mob_company NUMERIC," +
                "mobileorderno NUMERIC," +
                "device_id TEXT," +
                "branchcode TEXT," +
                "branchname TEXT," +
                "seriescode TEXT," +
                "seriesName TEXT," +
                "documentdate TEXT," +
                "accountcode TEXT," +
                "accountname TEXT," +
                "storecode TEXT," +
                "storename TEXT," +
                "orderno TEXT," +
                "orderdate TEXT," +
                "creditperiod NUMERIC," +
                "salesmancode TEXT," +
                "salesmanname TEXT," +
                "ho_posted Char(1) DEFAULT 'N'," +
                "hoorderno TEXT," +
                "ho_amount Double(14,2)," +
                "conscode TEXT," +
                "consignee TEXT," +
                "transportername TEXT)";

        // Each table is created by its own execSQL call, since that method runs only one
        // statement.
        db.execSQL(sql);
    }

}
