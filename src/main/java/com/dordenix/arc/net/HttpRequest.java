package com.dordenix.arc.net;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A plain GET whose text answer goes to the listener as it is (the web page's guest login).
 */
public class HttpRequest {
    private final Activity activity;

    public HttpRequest(Activity activity) {
        this.activity = activity;
    }

    public void request(String url, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(url, listener, errorListener);
        request.setShouldCache(false);
        NetworkClient.getInstance(activity).getRequestQueue().add(request);
    }
}
