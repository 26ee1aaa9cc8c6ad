/*
 * Long-press handler for the company list that opens CompanyDE with the pressed row's bundle under
 * the DATA extra, then finishes CompanyList.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.CydaRo.Spectrum.adapter.CompanyListAdapter;

class CompanyEditListener implements com.CydaRo.Spectrum.adapter.CompanyListAdapter.CompanyListLongClickListener {
    final CompanyList companyList;

    CompanyEditListener(CompanyList companyList) {
        this.companyList = companyList;
    }

    @Override
    public void onItemLongClick(CompanyListAdapter companyListAdapter, View view, int position) {
        Bundle data = this.companyList.companies.get(position).toBundle();
        Intent intent = new Intent(this.companyList.activity, CompanyDE.class);
        intent.putExtra("DATA", data);
        this.companyList.startActivity(intent);
        // Finishing removes the list from the back stack, so leaving CompanyDE does not return to
        // it.
        this.companyList.finish();
    }
}
