/*
 * Filters AccountSummary's accounts by the search text after every edit, logging the text both
 * during and after each change.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

import com.CydaRo.Spectrum.Services.Logger;

class SummaryTextWatcher implements TextWatcher {
    final AccountSummary summary;

    SummaryTextWatcher(AccountSummary accountSummary) {
        this.summary = accountSummary;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log(this.summary.tag, "Text has changed to " + s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.log(this.summary.tag, "Text has changed after to " + s.toString());
        // Each call passes the whole accounts list and the whole current text.
        this.summary.filterAccounts(this.summary.accounts, s.toString());
    }
}
