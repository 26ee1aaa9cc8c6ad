/*
 * Re-attaches the adjustment adapter to its list, then shows the formatted adjustment total and
 * hides the progress bar.
 */
package com.CydaRo.Spectrum;

import android.view.View;

class TxnRefreshRunnable implements Runnable {
    final GLTxn txn;

    TxnRefreshRunnable(GLTxn gLTxn) {
        this.txn = gLTxn;
    }

    @Override
    public void run() {
        this.txn.adjustRecycler.setAdapter(this.txn.adjustAdapter);
        // Without a total view, the progress bar stays as it is.
        if (this.txn.totalView != null) {
            this.txn.totalView.setText(this.txn.amountFormat.format(this.txn.adjustmentTotal));
            this.txn.progressBar.setVisibility(View.GONE);
        }
    }
}
