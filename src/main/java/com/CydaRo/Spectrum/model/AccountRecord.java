/*
 * Carries one account's code, name, credit period, salesman and transporter between a Bundle and
 * this object, in both directions.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class AccountRecord {

    /**
     * The empty-string and -1 starting values never survive construction, because the only
     * constructor overwrites them; a missing key gives null, or 0 for CreditPeriod.
     */
    String accountCode = "";
    String accountName = "";
    int creditPeriod = -1;

    String salesManCode;
    String salesManName;
    String transporterName;

    public AccountRecord(Bundle row) {
        this.accountCode = row.getString("AccountCode");
        this.accountName = row.getString("AccountName");
        this.creditPeriod = row.getInt("CreditPeriod");
        this.salesManCode = row.getString("SalesManCode");
        this.salesManName = row.getString("SalesManName");
        this.transporterName = row.getString("TransporterName");

    }

    public Bundle toBundle(){
        Bundle row = new Bundle();
        row.putString("AccountCode", this.accountCode);
        row.putString("AccountName", this.accountName);
        row.putInt("CreditPeriod", this.creditPeriod);
        row.putString("SalesManCode", this.salesManCode);
        row.putString("SalesManName", this.salesManName);
        row.putString("TransporterName", this.transporterName);
        return row;
    }

}
