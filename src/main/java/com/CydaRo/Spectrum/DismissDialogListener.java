/*
 * Closes the dialog it was built with when the view is clicked; the Order reference is kept but
 * not read in onClick.
 */
package com.CydaRo.Spectrum;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final Order order;
    final Dialog dialog;

    DismissDialogListener(Order order, Dialog dialog) {
        this.order = order;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
