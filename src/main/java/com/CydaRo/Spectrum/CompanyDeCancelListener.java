/*
 * Dialog button handler that closes the CompanyDE screen and ignores which button was pressed.
 */
package com.CydaRo.Spectrum;

import android.content.DialogInterface;

class CompanyDeCancelListener implements DialogInterface.OnClickListener {
    final CompanyDE companyDE;

    CompanyDeCancelListener(CompanyDE companyDE) {
        this.companyDE = companyDE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.companyDE.finish();
    }
}
