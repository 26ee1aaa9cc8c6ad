/*
 * Holds one outstanding bill with its document, bill, order and due dates, credit period, days
 * overdue and amounts, read from a Bundle and written back under the same keys. All four dates
 * pass through DateConverter once in the constructor, so toBundle returns the converted strings;
 * the numbers are kept as received.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

import com.CydaRo.Spectrum.Services.DateConverter;

public class OutstandingBill {

    int documentYear;
    String documentDate;
    String branchCode;
    String documentType;
    String seriesCode;
    String documentNo;
    String billNo;
    String billDate;
    String orderNo;
    String orderDate;
    /**
     * creditPeriod and overDue are read with getInt, so an absent key gives 0, not null.
     */
    int creditPeriod;
    String dueDate;
    int overDue;
    double amount;
    double onAccount;
    /**
     * pendingAmount is stored as received; it is not computed from amount and onAccount.
     */
    double pendingAmount;

    public OutstandingBill(Bundle row) {
        this.documentYear = row.getInt("DocumentYear");
        this.documentDate = row.getString("DocumentDate");
        this.branchCode = row.getString("BranchCode");
        this.documentType = row.getString("DocumentType");
        this.seriesCode = row.getString("SeriesCode");
        this.documentNo = row.getString("DocumentNo");
        this.billNo = row.getString("BillNo");
        this.billDate = row.getString("BillDate");
        this.orderNo = row.getString("OrderNo");
        this.orderDate = row.getString("OrderDate");
        this.creditPeriod = row.getInt("CreditPeriod");
        this.dueDate = row.getString("DueDate");
        this.overDue = row.getInt("OverDue");
        this.amount = row.getDouble("Amount");
        this.onAccount = row.getDouble("OnAccount");
        this.pendingAmount = row.getDouble("PendingAmount");

        // This runs after every field has been read and replaces the raw dates; a missing date key
        // passes null into convertDate.
        this.dueDate = DateConverter.convertDate(this.dueDate,false);
        this.billDate = DateConverter.convertDate(this.billDate,false);
        this.orderDate = DateConverter.convertDate(this.orderDate,false);
        this.documentDate = DateConverter.convertDate(this.documentDate,false);
    }

    public Bundle toBundle(){
        Bundle row = new Bundle();
        row.putInt("DocumentYear", this.documentYear);
        row.putString("DocumentDate", this.documentDate);
        row.putString("BranchCode", this.branchCode);
        row.putString("DocumentType", this.documentType);
        row.putString("SeriesCode", this.seriesCode);
        row.putString("DocumentNo", this.documentNo);
        row.putString("BillNo", this.billNo);
        row.putString("BillDate", this.billDate);
        row.putString("OrderNo", this.orderNo);
        row.putString("OrderDate", this.orderDate);
        row.putInt("CreditPeriod", this.creditPeriod);
        row.putString("DueDate", this.dueDate);
        row.putInt("OverDue", this.overDue);
        row.putDouble("Amount", this.amount);
        row.putDouble("OnAccount", this.onAccount);
        row.putDouble("PendingAmount", this.pendingAmount);
        return row;
    }
}
