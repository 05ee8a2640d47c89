/*
 * Sends signed POST requests through one shared Volley queue and turns their JSON replies into
 * callback calls. request() adds a Unix-seconds timestamp "t" to the params, sends every param
 * value, and adds a "sign" digest built from the signed params only. Replies go to
 * JsonResponseListener, which parses them into BaseResult and sends code 0 to onSuccess and any
 * other code to onFailure. Network errors and parse errors both end in onError. The queue that
 * request() and cancel() use is only built inside getInstance().
 */
package com.melmemex.sdk_oversea.pay.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melmemex.sdk_oversea.pay.bean.BaseResult;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.melmemex.sdk_oversea.pay.util.DigestUtil;
import com.melmemex.sdk_oversea.pay.util.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public final class NetworkManager {
    private static NetworkManager instance;
    private Context context;
    private RequestQueue requestQueue;

    /**
     * Orders entries by their String keys in natural order, so the sign string does not depend on
     * HashMap iteration order; for keys "t" and "amount", the value of "amount" comes first.
     */
    class KeyComparator implements Comparator {
        KeyComparator() {
        }

        @Override
        public final int compare(Object first, Object second) {
            Map.Entry entry = (Map.Entry) first;
            Map.Entry secondEntry = (Map.Entry) second;
            return ((String) entry.getKey()).compareTo((String) secondEntry.getKey());
        }
    }

    /**
     * Logs the Volley error and passes it unchanged to the callback; with a null callback the
     * error is only logged.
     */
    private final class ErrorHandler implements Response.ErrorListener {
        private ResultCallback callback;

        public ErrorHandler(ResultCallback resultCallback) {
            this.callback = resultCallback;
        }

        @Override
        public final void onErrorResponse(VolleyError volleyError) {
            Logger.debug("networkLog", volleyError.toString());
            if (this.callback != null) {
                this.callback.onError(volleyError);
            }
        }
    }

    private final class JsonResponseListener<T> implements Response.Listener {
        private ResultCallback callback;
        private TypeToken<BaseResult<T>> typeToken;

        public JsonResponseListener(ResultCallback resultCallback, TypeToken<BaseResult<T>> typeToken) {
            this.callback = resultCallback;
            this.typeToken = typeToken;
        }

        @Override
        public final void onResponse(Object response) {
            String body = response.toString();
            // The try also wraps the callback calls, so an exception thrown inside onSuccess or
            // onFailure is reported to onError as a "json parse error" too; an empty body makes
            // fromJson return null, and getCode then throws into the same path.
            try {
                // Gson reads only fields marked with @Expose, so unannotated fields of BaseResult
                // or T keep their default values.
                BaseResult baseResult = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(body, this.typeToken.getType());
                if (baseResult.getCode() == 0) {
                    if (this.callback != null) {
                        this.callback.onSuccess(baseResult);
                    }
                } else if (this.callback != null) {
                    this.callback.onFailure(baseResult);
                }
            } catch (Exception e) {
                Logger.debug("networkLog", "json parse error");
                if (this.callback != null) {
                    this.callback.onError(new VolleyError("json parse error"));
                }
            }
        }
    }

    public interface ResultCallback<T> {
        void onError(VolleyError volleyError);

        void onFailure(BaseResult<T> baseResult);

        void onSuccess(BaseResult<T> baseResult);
    }

    /**
     * Keeps one shared instance, but every call swaps in the given context's application context.
     * The queue is built on the first call and kept, so cancel() reaches every request added.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager();
        }
        NetworkManager networkManager = instance;
        networkManager.context = context.getApplicationContext();
        if (networkManager.requestQueue == null) {
            try {
                // The queue's HurlStack uses a TLSv1.2 socket factory, which is taken only after
                // TlsHelper has set up the context.
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                TlsHelper.initContext(sslContext);
                networkManager.requestQueue = Volley.newRequestQueue(networkManager.context, new HurlStack(null, sslContext.getSocketFactory()));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Copies every param's string value, signed or not, because all of them are sent in the
     * request body.
     */
    private static Map<String, String> toParamMap(RequestParam.RequestParams requestParams) {
        Map<String, String> params = new HashMap<>();
        Iterator<Map.Entry<String, RequestParam>> iterator = requestParams.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RequestParam> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue().getValue());
        }
        return params;
    }

    /**
     * Keeps only the params flagged as signed; a null input gives an empty map, and the digest
     * then covers only the sign key.
     */
    private static Map<String, String> getSignParams(RequestParam.RequestParams requestParams) {
        Map<String, String> signParams = new HashMap<>();
        if (requestParams != null) {
            Iterator<Map.Entry<String, RequestParam>> iterator = requestParams.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RequestParam> entry = iterator.next();
                if (entry.getValue().isSigned()) {
                    signParams.put(entry.getKey(), entry.getValue().getValue());
                }
            }
        }
        return signParams;
    }

    /**
     * Joins the values in key order with no separators or keys, then appends the sign key and
     * digests the result; signed {"t":"100","amount":"5"} gives the input "5100" followed by the
     * sign key.
     */
    private String buildSign(Map<String, String> map) {
        List<Map.Entry> entries = new ArrayList(map.entrySet());
        Collections.sort(entries, new KeyComparator());
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry entry : entries) {
            stringBuilder.append((String) entry.getValue());
        }
        stringBuilder.append(PayManager.getInstance().getSignKey());
        // The log shows the unsorted map, not the exact string that is digested.
        Logger.debug("netwroklog", "加密前Str:" + map.toString());
        return DigestUtil.digest(stringBuilder.toString());
    }

    public final <T> void request(String url, RequestParam.RequestParams requestParams, Object tag, TypeToken<BaseResult<T>> typeToken, ResultCallback resultCallback) {
        ApiRequest.RequestBuilder requestBuilder = new ApiRequest.RequestBuilder();
        requestBuilder.url(url).post();
        Map<String, String> params = new HashMap<>();
        RequestParam.RequestParams allParams = requestParams == null ? new RequestParam.RequestParams() : requestParams;
        // The time is in seconds and flagged as signed; when the caller passes a RequestParams,
        // this entry is added to the caller's own object.
        allParams.put("t", new RequestParam("" + System.currentTimeMillis() / 1000L, true));
        params.putAll(toParamMap(allParams));
        // The signature covers the signed params, the timestamp among them.
        params.put("sign", buildSign(getSignParams(allParams)));
        Logger.debug("netwroklog", params.toString());
        // The tag is what cancel() matches on, and both listeners report to the same callback.
        requestBuilder.params(params).tag(tag).listener(new JsonResponseListener(resultCallback, typeToken)).errorListener(new ErrorHandler(resultCallback));
        // Adding to the queue returns at once; the callbacks run later, when the reply or error
        // arrives.
        this.requestQueue.add(requestBuilder.build());
    }

    /**
     * Cancels the requests that were tagged with tag in request().
     */
    public final void cancel(Object tag) {
        this.requestQueue.cancelAll(tag);
    }
}
