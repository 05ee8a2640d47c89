/*
 * Guest login: posts the device id to the guest-login URL built with the context and parses the
 * reply as UserInfo, which reaches onSuccess only when the code is 0.
 */
package com.dordenix.arc.net.request;

import android.app.Activity;

import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Guest login with the device id: the server gives the device's guest account a new game token.
 */
public class GuestLoginRequest extends BaseRequest<UserInfo> {
    private final String deviceId;

    public GuestLoginRequest(Activity context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.buildUrl(ServerUrls.guestLoginUrl, context);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // A null device id is removed by prepare(), so the request then goes out with no fields.
        params.put("device_id", deviceId);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<UserInfo>>() {
        }.getType();
    }
}
