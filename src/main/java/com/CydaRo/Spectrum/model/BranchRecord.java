/*
 * Holds a branch code and name and puts them into a Bundle. When built from a Context, both stay
 * empty strings; when built from a Bundle, they take the BranchCode and BranchName values, or null
 * if a key is absent.
 */
package com.CydaRo.Spectrum.model;

import android.content.Context;
import android.os.Bundle;

public class BranchRecord {

    String branchCode = "";
    String branchName = "";

    Context context;

    public BranchRecord(Context context){
        this.context = context;
        this.context=context;
    }

    public Bundle toBundle(){
        Bundle row = new Bundle();
        row.putString("BranchCode", this.branchCode);
        row.putString("BranchName", this.branchName);

        return row;
    }

    public BranchRecord(Bundle row) {
        this.branchCode = row.getString("BranchCode");
        this.branchName = row.getString("BranchName");
    }
}
