package com.CydaRo.Spectrum.Services;

import android.util.Log;

import c.O;

import java.io.IOException;

/**
 * Sends HTTP results to the owner's listeners.
 */
class ResponseCallback implements c.h {
    final DataTransmitter owner;

    ResponseCallback(DataTransmitter ds) {
        owner = ds;
    }

    @Override
    public void a(c.g call, IOException e) {
        Logger.log(DataTransmitter.TAG, "Failure Occured " + e.toString());
        if (owner.errorListener != null) {
            owner.errorListener.onError(e);
        }
    }

    @Override
    public void a(c.g call, O response) throws IOException {
        // The response body is read as a string and passed to the listener before it is logged.
        String responseStr = response.a().r();
        if (owner.responseListener != null) {
            owner.responseListener.onResponse(responseStr);
        }
        Log.v(DataTransmitter.TAG, "PHP Response " + responseStr);
    }

}
