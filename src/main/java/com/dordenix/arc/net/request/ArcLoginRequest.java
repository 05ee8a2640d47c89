/*
 * A BaseRequest subclass. Its three overrides supply the endpoint path under ServerUrls.baseUrl,
 * the request parameters, and the Gson type used to read the reply as a Result of UserInfo.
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
 * Exchanges a Facebook access token for an Arc account; uid and from may be null.
 */
public class ArcLoginRequest extends BaseRequest<UserInfo> {
    private final String fbToken;
    private final String uid;
    private final String from;

    public ArcLoginRequest(Activity context, String fbToken, String uid, String from) {
        super(context);
        this.fbToken = fbToken;
        this.uid = uid;
        this.from = from;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.baseUrl + "/api-fb/login";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // All three keys are always put, including null values, because uid and from may be null.
        params.put("fb_token", fbToken);
        params.put("fb_uid", uid);
        params.put("from", from);
    }

    @Override
    protected Type getResultType() {
        // The anonymous TypeToken subclass keeps the generic argument UserInfo at runtime, which a
        // plain Result.class would lose to erasure.
        return new TypeToken<Result<UserInfo>>() {
        }.getType();
    }
}
