/*
 * Receives the outcome of a DataTransmitter request from OkHttp and hands it to that transmitter's
 * listeners. The listeners are read when the reply arrives, not when the request was sent.
 */
package com.CydaRo.Spectrum.Services;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ResponseCallback implements Callback {
    final DataTransmitter owner;

    ResponseCallback(DataTransmitter ds) {
        owner = ds;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.log(DataTransmitter.TAG, "Failure Occured " + e.toString());
        if (owner.errorListener != null) {
            owner.errorListener.onError(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp response body can be read only once, so the string is kept and used both for
        // the listener and for the verbose log.
        String responseStr = response.body().string();
        if (owner.responseListener != null) {
            owner.responseListener.onResponse(responseStr);
        }
        Log.v(DataTransmitter.TAG, "PHP Response " + responseStr);
    }

}
