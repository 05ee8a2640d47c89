/*
 * Builds a Volley request from RequestBuilder settings and delivers the response body as a string.
 * The builder defaults to GET and post() switches the method. The params given to the builder are
 * returned by getParams, which Volley encodes as a form body for a POST. The body is decoded with
 * the charset named in the response headers, and errors go to the error listener handed to the
 * superclass.
 */
package com.melmemex.sdk_oversea.pay.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request whose answer is the response body as text; a POST sends its params as a form.
 */
public class ApiRequest extends Request<String> {
    private final Response.Listener<String> listener;
    private final Map<String, String> params;

    private ApiRequest(RequestBuilder builder) {
        super(builder.method, builder.url, builder.errorListener);
        this.listener = builder.listener;
        this.params = builder.params;
        // With a tag set, callers can cancel the request through the queue's cancelAll(tag).
        setTag(builder.tag);
        // Answers are never reused: each call changes state on the server.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Reached only when the headers name a charset the platform does not know; the
            // platform default charset is used instead.
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A request built without a listener completes without telling anyone.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public static class RequestBuilder {
        private int method = Method.GET;
        private String url;
        private Map<String, String> params;
        private Object tag;
        private Response.Listener<String> listener;
        private Response.ErrorListener errorListener;

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder post() {
            this.method = Method.POST;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Takes a raw listener, so any listener type compiles. One whose type parameter is not
         * String fails with ClassCastException only when a response is delivered.
         */
        @SuppressWarnings("unchecked")
        public RequestBuilder listener(Response.Listener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder errorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
