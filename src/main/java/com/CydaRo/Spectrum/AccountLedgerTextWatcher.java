/*
 * Logs the full contents of an AccountLedger text field under the ledger's log tag on every
 * change; the before and after callbacks take no action.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

import com.CydaRo.Spectrum.Services.Logger;

class AccountLedgerTextWatcher implements TextWatcher
{
    final AccountLedger accountLedger;

    AccountLedgerTextWatcher(AccountLedger accountLedger) { this.accountLedger = accountLedger; }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        // charSequence is the field's whole text after the edit, so each keystroke logs the
        // complete current value.
        Logger.log(accountLedger.tag,"Text has changed to " +charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable)
    {

    }
}
