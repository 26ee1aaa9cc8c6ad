/*
 * Carries a store code and name between a Bundle and this object; an absent key replaces the
 * empty-string default with null.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class StoreRecord {

    String storeCode = "";
    String storeName = "";

    public StoreRecord(Bundle row) {
        this.storeCode = row.getString("StoreCode");
        this.storeName = row.getString("StoreName");
    }

    public Bundle toBundle() {
        Bundle row = new Bundle();
        row.putString("StoreCode", this.storeCode);
        row.putString("StoreName", this.storeName);
        return row;
    }

}
