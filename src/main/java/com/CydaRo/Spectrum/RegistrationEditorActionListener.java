package com.CydaRo.Spectrum;

import android.view.KeyEvent;
import android.widget.TextView;

import com.CydaRo.Spectrum.Services.Logger;

class RegistrationEditorActionListener implements TextView.OnEditorActionListener
{
    final Registration registration;

    RegistrationEditorActionListener(Registration registration)
    {
        this.registration = registration;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        // Runs for any editor action id.
        Logger.log(Registration.logTag, "Action Id " + actionId);
        // Clicking the OK button sends the keyboard action through Registration.onClick.
        registration.okButton.performClick();
        // Returning false lets the default editor handling go on as well.
        return false;
    }
}
