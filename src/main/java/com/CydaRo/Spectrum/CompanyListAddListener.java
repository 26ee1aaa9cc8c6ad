/*
 * Add button handler that opens CompanyDE with no DATA extra, unlike the long-press path, and then
 * finishes the company list.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.view.View;

class CompanyListAddListener implements View.OnClickListener {
    final CompanyList companyList;

    CompanyListAddListener(CompanyList companyList) {
        this.companyList = companyList;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.companyList.activity, CompanyDE.class);
        this.companyList.startActivity(intent);
        this.companyList.finish();
    }
}
