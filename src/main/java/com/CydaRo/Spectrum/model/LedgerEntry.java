/*
 * Holds one ledger line read from a Bundle, runs its document date through DateConverter, and
 * turns the Opening Balance and Closing Balance narrations into marker rows. A marker row gets
 * document type OP or CL with a blank narration and date, so a list can show it as a balance line
 * rather than a voucher. toBundle writes out these adjusted values, not the ones received.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

import com.CydaRo.Spectrum.Services.DateConverter;

public class LedgerEntry {

    String accountCode;
    int documentYear;
    String seriesCode;
    String branchCode;
    String documentType;
    String documentNo;
    String documentDate;
    String chequeNo;
    String narration;

    String accountName;
    String groupType;
    double amount;

    public LedgerEntry(Bundle row) {
        this.accountName = row.getString("AccountName");
        this.groupType = row.getString("GroupType");
        this.accountCode = row.getString("AccountCode");
        this.amount = row.getDouble("Amount");
        this.seriesCode = row.getString("SeriesCode");
        this.branchCode = row.getString("BranchCode");
        this.documentYear = row.getInt("DocumentYear");
        this.documentType = row.getString("DocumentType");
        this.documentNo = row.getString("DocumentNo");
        this.documentDate = row.getString("DocumentDate");
        // The conversion runs before the balance check, so for a balance row its result is thrown
        // away.
        this.documentDate = DateConverter.convertDate(this.documentDate,false);
        this.chequeNo = row.getString("ChequeNo");
        this.narration = row.getString("Narration");

        // The match is exact and case-sensitive: "Opening Balance" with any type and date becomes
        // narration "", type "OP" and date "", while "opening balance" is left unchanged. The null
        // check skips rows that have no Narration key.
        if (this.narration != null && this.narration.equals("Opening Balance")) {
            this.narration = "";
            this.documentType = "OP";
            this.documentDate = "";
        } else if (this.narration != null && this.narration.equals("Closing Balance")) {
            this.narration = "";
            this.documentType = "CL";
            this.documentDate = "";
        }
    }

    /**
     * A balance row that goes through a round trip loses its original narration, type and date,
     * because only the marker values are kept.
     */
    public Bundle toBundle(){
        Bundle row = new Bundle();
        row.putString("AccountName", this.accountName);
        row.putString("GroupType", this.groupType);
        row.putDouble("Amount", this.amount);
        row.putString("AccountCode", this.accountCode);
        row.putInt("DocumentYear", this.documentYear);
        row.putString("SeriesCode", this.seriesCode);
        row.putString("BranchCode", this.branchCode);
        row.putString("DocumentType", this.documentType);
        row.putString("DocumentNo", this.documentNo);
        row.putString("DocumentDate", this.documentDate);
        row.putString("ChequeNo", this.chequeNo);
        row.putString("Narration", this.narration);
        return row;
    }
}
