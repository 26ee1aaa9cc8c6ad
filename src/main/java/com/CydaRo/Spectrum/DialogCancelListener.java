/*
 * Dialog button handler that cancels its dialog when clicked, which also runs any cancel listener
 * that dialog has.
 */
package com.CydaRo.Spectrum;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final Order.SaveOrderTask owner;

    DialogCancelListener(Order.SaveOrderTask orderTask) {
        owner = orderTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
