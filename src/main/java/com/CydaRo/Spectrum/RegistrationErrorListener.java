/*
 * Error callback for the registration status lookup. It only writes the IOException to the log,
 * with no message shown to the user and no retry.
 */
package com.CydaRo.Spectrum;

import com.CydaRo.Spectrum.Services.DataTransmitter;
import com.CydaRo.Spectrum.Services.Logger;

import java.io.IOException;

class RegistrationErrorListener implements DataTransmitter.ErrorListener
{
    final Registration registration;
    RegistrationErrorListener(Registration registration) { this.registration = registration; }

    @Override
    public void onError(IOException ioException)
    {
        Logger.log(Registration.logTag,"Exception in response "+ioException.toString());
    }
}
