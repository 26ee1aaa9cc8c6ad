package com.CydaRo.Spectrum.Services;

import android.os.AsyncTask;

import c.E;
import c.G;
import c.L;
import c.x;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts params as a form to url. Only DATA-type tasks send. IMAGE does nothing.
 */
public class DataTransmitter extends AsyncTask<Void, Void, Void> {

    public static String imageType;
    public static String dataType;
    private static final E    pngMediaType = E.a("image/png");
    static               String TAG          = "DataTransmitter";
    x.a_2 formBuilder;
    HashMap<String, String> params;
    ErrorListener  errorListener;
    ResponseListener responseListener;
    String           type;
    /**
     * This field is never used.
     */
    ArrayList        items;
    String            url;

    static {
        imageType = "IMAGE";
        dataType = "DATA";
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * setParams and setUrl must be called first, or this fails with a null value.
     */
    public void send() {
        G client = new G();
        formBuilder = new x.a_2();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBuilder.a(entry.getKey(), entry.getValue());
        }

        x formBody = formBuilder.a();
        L.a_2 requestBuilder = new L.a_2();
        requestBuilder.b(url);
        requestBuilder.a(formBody);

        L request = requestBuilder.a();
        // The request runs asynchronously. doInBackground returns before the response arrives.
        client.a(request).a(new ResponseCallback(this));

    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // If type is null, this throws. setType must be called before execute.
        if (type.equals(imageType)) {

        } else {
            send();
        }
        return null;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface ErrorListener {
        void onError(IOException e);
    }

    public interface ResponseListener {
        void onResponse(String response);
    }
}
