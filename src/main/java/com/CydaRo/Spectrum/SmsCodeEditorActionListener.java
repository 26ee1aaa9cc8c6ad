/*
 * Lets the keyboard action on the code field submit the code by clicking the OK button of
 * SMSRegistration.
 */
package com.CydaRo.Spectrum;

import android.view.KeyEvent;
import android.widget.TextView;

class SmsCodeEditorActionListener implements TextView.OnEditorActionListener
{
    final SMSRegistration smsRegistration;

    SmsCodeEditorActionListener(SMSRegistration smsRegistration)
    {
        this.smsRegistration = smsRegistration;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        smsRegistration.okButton.performClick();
        // false keeps the default editor handling running after the click.
        return false;
    }
}
