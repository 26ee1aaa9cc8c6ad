/*
 * Holds one report line (serial number, description, percentage, amount and a bold flag), copied
 * between a Bundle and this object.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class ReportRow {

    int sno;
    String description;
    double percentage;
    double amount;
    boolean fontBold;

    public ReportRow(Bundle row) {
        this.sno = row.getInt("sno");
        this.description = row.getString("Description");
        this.percentage = row.getDouble("Percentage");
        this.amount = row.getDouble("Amount");
        // An absent FontBold key reads as false, so a row is plain unless the source marks it
        // bold; sno is the only lowercase key.
        this.fontBold = row.getBoolean("FontBold");
    }

    public Bundle toBundle(){
        Bundle row = new Bundle();
        row.putInt("sno", sno);
        row.putString("Description", this.description);
        row.putDouble("Percentage", this.percentage);
        row.putDouble("Amount", this.amount);
        row.putBoolean("FontBold", this.fontBold);
        return row;
    }
}
