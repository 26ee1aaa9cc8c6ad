/*
 * Holds one voucher line (account, narration, amount, an adjustment-details flag and the account
 * serial number), copied between a Bundle and this object, with getters for the account code and
 * the serial number.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class VoucherLine {

    String accountName;
    String accountCode;
    String narration;
    double amount;
    boolean adjustmentDetails;
    int accountSno;

    public VoucherLine(Bundle row) {
        this.accountCode = row.getString("AccountCode");
        this.accountName = row.getString("AccountName");
        this.amount = row.getDouble("Amount");
        this.narration = row.getString("Narration");
        // Per Bundle's defaults, an absent AdjustmentDetails reads as false and an absent
        // AccountSno as 0.
        this.adjustmentDetails = row.getBoolean("AdjustmentDetails");
        this.accountSno = row.getInt("AccountSno");
    }

    public String getAccountCode() {
        return accountCode;
    }

    public Bundle toBundle(){
        Bundle row = new Bundle();
        row.putString("AccountName", this.accountName);
        row.putString("AccountCode", this.accountCode);
        row.putString("Narration", this.narration);
        row.putDouble("Amount", this.amount);
        row.putBoolean("AdjustmentDetails", this.adjustmentDetails);
        row.putInt("AccountSno", this.accountSno);
        return row;
    }

    public int getAccountSno() {
        return accountSno;
    }
}
