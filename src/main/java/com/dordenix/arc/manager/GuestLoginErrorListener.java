package com.dordenix.arc.manager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ToastUtil;
import com.dordenix.arc.sdk.SDKCore;

/**
 * The web page's guest login did not reach the server: a toast, and the login listener hears of
 * the failure.
 */
final class GuestLoginErrorListener implements Response.ErrorListener {
    private final ArcWebViewClient client;

    GuestLoginErrorListener(ArcWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.show(client.activity, ResourceUtils.getString(client.activity, "net_error"));
        SDKCore.getInstance().onLoginFailed(String.valueOf(error));
    }
}
