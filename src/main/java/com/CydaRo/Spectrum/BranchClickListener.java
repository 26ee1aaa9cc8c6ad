package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;

import com.CydaRo.Spectrum.adapter.CompanyAdapter;

/**
 * Makes the tapped branch current: its code and its name become the branch code and the branch
 * name shown in the header.
 */
class BranchClickListener implements com.CydaRo.Spectrum.adapter.CompanyAdapter.CompanyClickListener {
    final BranchList branchList;

    BranchClickListener(BranchList branchList) {
        this.branchList = branchList;
    }

    @Override
    public void onItemClick(CompanyAdapter companyAdapter, View view, int position) {
        Bundle data = this.branchList.branches.get(position).toBundle();
        String code = data.getString("BranchCode");
        String name = data.getString("BranchName");
        Spectrum.setBranchCode(code);
        Spectrum.setBranchName(name);
        this.branchList.branchView.setText(name);
        this.branchList.branchName = name;
        this.branchList.loadBranch();
        // The static listener lets other screens refresh; it may be unset, hence the null check.
        if (BranchList.listener != null) {
            BranchList.listener.onBranchChanged();
        }
        this.branchList.finish();
    }
}
