/*
 * A ProgressDialog subclass adding nothing beyond the base constructor taking a Context.
 */
package com.CydaRo.Spectrum.Services;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
