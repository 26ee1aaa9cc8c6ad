/*
 * Holds one account adjustment row copied from a Bundle and copies it back under the same eight
 * keys, so a Bundle round trip keeps every field. A missing key gives a null string or a 0.0
 * amount, following Bundle's defaults.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class AccountAdjustmentRecord {

    String accountCode;

    String accountName;
    double adjustedAmount;
    double adjustmentAmount;
    String rDocumentType;
    String rDocumentNo;
    String billNo;
    String rSeriesCode;

    /**
     * Keys are case-sensitive and must match the ones toBundle writes; AdjustedAmount and
     * AdjustmentAmount are two separate values.
     */
    public AccountAdjustmentRecord(Bundle row) {
        this.accountCode = row.getString("AccountCode");
        this.accountName = row.getString("AccountName");
        this.adjustedAmount = row.getDouble("AdjustedAmount");
        this.adjustmentAmount = row.getDouble("AdjustmentAmount");
        this.rDocumentType = row.getString("RDocumentType");
        this.rDocumentNo = row.getString("RDocumentNo");
        this.billNo = row.getString("BillNo");
        this.rSeriesCode = row.getString("RSeriesCode");
    }

    public Bundle toBundle(){
        // A new Bundle is built on each call, so editing the returned Bundle does not change this
        // record.
        Bundle row = new Bundle();
        row.putString("AccountCode", this.accountCode);
        row.putString("AccountName", this.accountName);
        row.putDouble("AdjustedAmount", this.adjustedAmount);
        row.putDouble("AdjustmentAmount", this.adjustmentAmount);
        row.putString("RDocumentType", this.rDocumentType);
        row.putString("RDocumentNo", this.rDocumentNo);
        row.putString("BillNo", this.billNo);
        row.putString("RSeriesCode", this.rSeriesCode);
        return row;
    }
}
