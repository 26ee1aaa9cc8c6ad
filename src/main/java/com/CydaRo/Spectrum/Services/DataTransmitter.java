/*
 * Posts a map of string parameters as a form-encoded body to a URL using OkHttp. Callers set the
 * type, URL, parameters and listeners, then execute the task. doInBackground calls send for any
 * type other than imageType. send enqueues the request, so the reply arrives later through a
 * ResponseCallback that reads this object's listeners.
 */
package com.CydaRo.Spectrum.Services;

import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataTransmitter extends AsyncTask<Void, Void, Void> {

    public static String imageType;
    public static String dataType;
    private static final MediaType pngMediaType = MediaType.parse("image/png");
    static               String TAG          = "DataTransmitter";
    FormBody.Builder formBuilder;
    HashMap<String, String> params;
    ErrorListener  errorListener;
    ResponseListener responseListener;
    String           type;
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

    public void send() {
        // A new client is built for each send. enqueue returns at once, so doInBackground finishes
        // before the response arrives.
        OkHttpClient client = new OkHttpClient();
        formBuilder = new FormBody.Builder();

        // Fields are added in HashMap iteration order, so their order in the body is not fixed.
        // params must be set before this runs.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(formBody);

        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new ResponseCallback(this));

    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // type must be set before execute, since equals is called on it.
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
