/*
 * Posts the refresh token and the current game token to a fixed path and parses the reply as
 * UserInfo. A code other than 0, such as 20003, goes to onFailure, not onSuccess.
 */
package com.dordenix.arc.net.request;

import android.content.Context;

import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Trades the refresh token for a new game token (code 20003 while the game token is still live).
 */
public class RefreshTokenRequest extends BaseRequest<UserInfo> {
    private final String token;
    private final String gameToken;

    /**
     * It takes any Context, not only an Activity, so no loading dialog is ever shown for it.
     */
    public RefreshTokenRequest(Context context, String token, String gameToken) {
        super(context);
        this.token = token;
        this.gameToken = gameToken;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.baseUrl + "/api/refreshtoken";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // Either value left null is dropped from the form by prepare().
        params.put("token", token);
        params.put("game_token", gameToken);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<UserInfo>>() {
        }.getType();
    }
}
