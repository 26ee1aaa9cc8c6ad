/*
 * Opens the voucher for a tapped ledger row by passing that entry's bundle to
 * AccountLedger.openVoucher tagged LEDGER; OsClickListener does the same for outstanding rows with
 * OS.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;

import com.CydaRo.Spectrum.adapter.LedgerAdapter;

class LedgerClickListener implements com.CydaRo.Spectrum.adapter.LedgerAdapter.LedgerItemClickListener {
    final AccountLedger ledger;

    LedgerClickListener(AccountLedger accountLedger) {
        this.ledger = accountLedger;
    }

    @Override
    public void onItemClick(LedgerAdapter ledgerAdapter, View view, int position) {
        Bundle data = this.ledger.ledgerEntries.get(position).toBundle();
        this.ledger.openVoucher(data, "LEDGER");
    }
}
