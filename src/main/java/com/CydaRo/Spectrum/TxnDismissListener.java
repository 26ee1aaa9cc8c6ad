/*
 * On dismiss, calls GLTxn.updateView with Entry, so it runs however the dialog closes, including
 * after a cancel.
 */
package com.CydaRo.Spectrum;

import android.content.DialogInterface;

class TxnDismissListener implements DialogInterface.OnDismissListener {
    final GLTxn txn;

    TxnDismissListener(GLTxn gLTxn) {
        this.txn = gLTxn;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.txn.updateView("Entry");
    }
}
