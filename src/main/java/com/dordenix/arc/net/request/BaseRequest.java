package com.dordenix.arc.net.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.LoadingDialog;
import com.dordenix.arc.common.NetworkUtil;
import com.dordenix.arc.net.NetworkClient;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Template for one Arc server call: subclasses give the URL, the form parameters and the type of
 * the Result payload; callers set options with the chained setters in any order and end with
 * execute(). The callback and loading fields are read when the answer arrives, so a setter called
 * after prepare() still applies. The answer is parsed into Result<T>: code 0 goes to onSuccess,
 * other codes to onFailure, transport and parse errors to onError.
 */
public abstract class BaseRequest<T> {
    private static final String TAG = "BaseRequest";

    protected final Context context;
    private NetworkClient.Callback<T> callback;
    private boolean showLoading;
    private boolean cacheEnabled;
    private Dialog loadingDialog;
    private String url;
    private Map<String, String> params;
    private StringRequest request;

    protected BaseRequest(Context context) {
        this.context = context;
    }

    protected abstract String getUrl();

    /**
     * Form parameters; a null value is left out.
     */
    protected abstract void putParams(Map<String, String> params);

    protected abstract Type getResultType();

    public BaseRequest<T> setCallback(NetworkClient.Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shows a cancellable loading dialog while the request runs (only for an Activity context).
     * Cancelling it drops the request and reports onError with the message "cancel request".
     */
    public BaseRequest<T> setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public BaseRequest<T> setLoading(boolean showLoading) {
        return setShowLoading(showLoading);
    }

    public BaseRequest<T> setCacheEnabled() {
        this.cacheEnabled = true;
        return this;
    }

    /**
     * Fixes the URL and the parameters; execute() prepares a request that was not prepared.
     */
    public BaseRequest<T> prepare() {
        url = getUrl();
        params = new HashMap<String, String>();
        putParams(params);
        params.values().removeAll(Collections.singleton(null));
        return this;
    }

    public BaseRequest<T> build() {
        return prepare();
    }

    /**
     * Queues the request. Without a network only the callback is told (onError "no network").
     */
    public void execute() {
        if (url == null) {
            prepare();
        }
        if (!NetworkUtil.getInstance(context).isNetworkConnected()) {
            if (callback != null) {
                callback.onError(new VolleyError("no network"));
            }
            return;
        }
        request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        deliver(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ArcLog.debug(TAG, url + " " + error);
                        dismissLoading();
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setShouldCache(cacheEnabled);
        if (showLoading && context instanceof Activity) {
            loadingDialog = LoadingDialog.createDialog(context, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                    if (callback != null) {
                        callback.onError(new VolleyError("cancel request"));
                    }
                }
            });
            loadingDialog.show();
        }
        NetworkClient.getInstance(context).getRequestQueue().add(request);
    }

    public void send() {
        execute();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void deliver(String response) {
        Result<T> result = null;
        try {
            result = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .fromJson(response, getResultType());
        } catch (JsonParseException e) {
            ArcLog.debug(TAG, url + " " + e);
        }
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onError(new VolleyError("json parse error"));
        } else if (result.getCode() == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
    }
}
