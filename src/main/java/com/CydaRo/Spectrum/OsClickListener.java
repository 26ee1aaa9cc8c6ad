/*
 * Opens the voucher for a tapped outstanding row by passing its bundle from outstandingItems to
 * AccountLedger.openVoucher tagged OS rather than LEDGER.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;

import com.CydaRo.Spectrum.adapter.RecPayAdapter;

class OsClickListener implements com.CydaRo.Spectrum.adapter.RecPayAdapter.OnItemClickListener {
    final AccountLedger ledger;

    OsClickListener(AccountLedger accountLedger) {
        this.ledger = accountLedger;
    }

    @Override
    public void onItemClick(RecPayAdapter recPayAdapter, View view, int position) {
        Bundle data = this.ledger.outstandingItems.get(position).toBundle();
        this.ledger.openVoucher(data, "OS");
    }
}
