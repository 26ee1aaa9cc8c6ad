/*
 * Reads and writes rows of the Company table through the shared DatabaseHelper. save inserts or
 * updates depending on the _id in the values. The getters return either a cursor or a single flag
 * column. The setters change flag columns on one row, except setDefault, which changes every row.
 * Callers must close the cursors returned by getById and getAll.
 */
package com.CydaRo.Spectrum.database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.CydaRo.Spectrum.Spectrum;

public class CompanyDatabase extends Application {
    static final String TABLE_COMP = "Company";
    DatabaseHelper dbHelper;
    Context context;
    Spectrum spectrum;

    /**
     * The helper comes from getInstance, so each instance shares one open database with the rest
     * of the app.
     */
    public CompanyDatabase(Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(context);
        this.context = context;
        spectrum = Spectrum.getInstance();
    }

    /**
     * An absent or 0 _id inserts and returns the new row id, which is -1 when
     * SQLiteDatabase.insert fails. Any other _id updates that row and returns the same id whether
     * or not a row matched.
     */
    public long save(ContentValues values) {
        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (values.containsKey("_id"))
            id = values.getAsLong("_id");

        if (id == 0) {
            // Putting null into _id lets SQLite's AUTOINCREMENT assign the key instead of storing
            // 0; this also changes the caller's ContentValues.
            values.put("_id", (String) null);
            id = db.insert(TABLE_COMP, null, values);
        } else {
            String whereClause = "_id =" + id;
            db.update(TABLE_COMP, values, whereClause, null);
        }
        return id;
    }

    public void setSeriesRequired(String required, long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qry = "UPDATE " + TABLE_COMP + " SET cm_seriesrequired = ?";
        // The flag is bound as a parameter, while the id is written into the SQL text.
        db.execSQL(qry + " WHERE _id = " + id, new Object[]{required});
    }

    public Cursor getById(long id) {
        String qry = "SELECT * FROM " + TABLE_COMP + " WHERE _id = " + id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.rawQuery(qry, null);
    }

    public String getSeriesRequired(long id) {
        String qry = "SELECT cm_seriesrequired FROM " + TABLE_COMP + " WHERE _id = " + id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        // When no row matches, or the column is null, the result is "N", the same as the column
        // default.
        String res = "N";
        if (cursor.moveToFirst()) {
            res = cursor.getString(cursor.getColumnIndex("cm_seriesrequired"));
        }
        cursor.close();
        return res == null ? "N" : res;
    }

    public String getBranchRequired(long id) {
        String qry = "SELECT cm_branchrequired FROM " + TABLE_COMP + " WHERE _id = " + id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        String res = "N";
        if (cursor.moveToFirst()) {
            res = cursor.getString(cursor.getColumnIndex("cm_branchrequired"));
        }
        cursor.close();
        return res == null ? "N" : res;
    }

    public Cursor getAll() {
        String qry = "SELECT * FROM " + TABLE_COMP;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.rawQuery(qry, null);
    }

    public void delete(long id) {
        String qry = "Delete FROM " + TABLE_COMP + " WHERE _id = " + id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(qry);
    }

    public void setBranchRequired(String required, long id) {
        String qry = "UPDATE " + TABLE_COMP + " SET cm_branchrequired = ?";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(qry + " WHERE _id = " + id, new Object[]{required});
    }

    public void setDefault(String code) {
        String qry = "UPDATE " + TABLE_COMP + " SET cm_default = ?";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With no WHERE clause, code is written to cm_default in every Company row.
        db.execSQL(qry, new Object[]{code});
    }
}
