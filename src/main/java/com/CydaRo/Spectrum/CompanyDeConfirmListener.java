package com.CydaRo.Spectrum;

import android.content.DialogInterface;

/**
 * Clears the selected company id before deleting, then closes the form.
 */
class CompanyDeConfirmListener implements DialogInterface.OnClickListener {
    final CompanyDE companyDE;

    CompanyDeConfirmListener(CompanyDE companyDE) {
        this.companyDE = companyDE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Spectrum.setCompanyId(0L);
        this.companyDE.deleteCompany();
        this.companyDE.finish();
    }
}
