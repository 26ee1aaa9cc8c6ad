/*
 * On cancel, calls GLTxn.updateView with Entry; TxnDismissListener does the same on dismiss.
 */
package com.CydaRo.Spectrum;

import android.content.DialogInterface;

class TxnCancelListener implements DialogInterface.OnCancelListener {
    final GLTxn txn;

    TxnCancelListener(GLTxn gLTxn) {
        this.txn = gLTxn;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.txn.updateView("Entry");
    }
}
