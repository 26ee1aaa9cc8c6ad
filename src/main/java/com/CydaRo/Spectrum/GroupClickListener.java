/*
 * Routes a tap on an account summary row by its GroupType: TR and TP rows go to openRecPayment,
 * and every other type goes to openLedger.
 */
package com.CydaRo.Spectrum;

import android.view.View;

import com.CydaRo.Spectrum.adapter.AccountSummaryAdapter;

class GroupClickListener implements com.CydaRo.Spectrum.adapter.AccountSummaryAdapter.AccountItemClickListener {
    final AccountSummary summary;

    GroupClickListener(AccountSummary accountSummary) {
        this.summary = accountSummary;
    }

    @Override
    public void onItemClick(AccountSummaryAdapter accountSummaryAdapter, View view, int position) {
        // A row without GroupType yields null here, and equals then throws NullPointerException.
        String trantype = this.summary.accounts.get(position).toBundle().getString("GroupType");
        if (trantype.equals("TR") || trantype.equals("TP")) {
            this.summary.openRecPayment(position);
        } else {
            this.summary.openLedger(position);
        }
    }
}
