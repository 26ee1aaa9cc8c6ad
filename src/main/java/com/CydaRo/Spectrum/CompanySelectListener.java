/*
 * Makes the tapped company current. It copies the company's name, database and login details,
 * server address, row id and access flag into Spectrum, resets the branch and year dates, then
 * restarts the app at DashBoard.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.CydaRo.Spectrum.adapter.CompanyListAdapter;

class CompanySelectListener implements com.CydaRo.Spectrum.adapter.CompanyListAdapter.CompanyListClickListener {
    final CompanyList companyList;

    CompanySelectListener(CompanyList companyList) {
        this.companyList = companyList;
    }

    @Override
    public void onItemClick(CompanyListAdapter companyListAdapter, View view, int position) {
        Bundle data = this.companyList.companies.get(position).toBundle();
        Spectrum.setCompanyName(data.getString("cm_name"));
        Spectrum.setDatabaseName(data.getString("cm_dbname"));
        Spectrum.setUserName(data.getString("cm_dbuserid"));
        Spectrum.setUserPassword(data.getString("cm_dbpwd"));
        Spectrum.setLoginUser(data.getString("cm_specuser"));
        Spectrum.setLoginPassword(data.getString("cm_specpwd"));
        Spectrum.setServerAddress(data.getString("cm_specip"));
        // The row's _id becomes the selected company id.
        Spectrum.setCompanyId(data.getLong("_id"));
        Spectrum.setAccessEnabled(data.getString("cm_access"));
        // Clears the branch: empty branch code and the "Branch" placeholder that loadBranch also
        // shows.
        Spectrum.setBranchCode("");
        Spectrum.setBranchName("Branch");
        Intent intent = new Intent(this.companyList.activity, DashBoard.class);
        // NEW_TASK with CLEAR_TASK discards every activity in the current task, so DashBoard
        // starts as its only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The year dates are emptied for the new company before DashBoard starts.
        Spectrum.setYearStartDate("");
        Spectrum.setYearEndDate("");
        intent.putExtra("FROMLIST", true);
        this.companyList.startActivity(intent);
        this.companyList.finish();
    }
}
