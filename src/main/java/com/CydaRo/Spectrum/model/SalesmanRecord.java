/*
 * Carries a salesman's code and name between a Bundle and this object; the empty-string starting
 * values are always overwritten, with null for an absent key.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class SalesmanRecord {

    String salesmanCode = "";
    String salesmanName = "";

    public SalesmanRecord(Bundle row) {
        this.salesmanCode = row.getString("SalesmanCode");
        this.salesmanName = row.getString("SalesmanName");
    }

    public Bundle toBundle() {
        Bundle row = new Bundle();
        row.putString("SalesmanCode", this.salesmanCode);
        row.putString("SalesmanName", this.salesmanName);
        return row;
    }

}
