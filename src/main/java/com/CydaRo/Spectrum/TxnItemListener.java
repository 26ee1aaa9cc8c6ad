/*
 * Opens GLTxn's adjustment dialog for a tapped entry, passing the tapped view and its position.
 */
package com.CydaRo.Spectrum;

import android.view.View;

import com.CydaRo.Spectrum.adapter.GlEntryAdapter;

class TxnItemListener implements com.CydaRo.Spectrum.adapter.GlEntryAdapter.GlEntryItemClickListener {
    final GLTxn txn;

    TxnItemListener(GLTxn gLTxn) {
        this.txn = gLTxn;
    }

    @Override
    public void onItemClick(GlEntryAdapter glEntryAdapter, View view, int position) {
        this.txn.showAdjustmentDialog(view, position);
    }
}
