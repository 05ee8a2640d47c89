/*
 * Checks a stored login: posts the user id and game token to a fixed path and parses the reply as
 * UserInfo. Code 0 reaches onSuccess, any other code onFailure, and an unparsable reply onError.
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
 * Checks the stored account's game token; answers the user's info.
 */
public class ValidateTokenRequest extends BaseRequest<UserInfo> {
    private final String userId;
    private final String gameToken;

    public ValidateTokenRequest(Activity context, String userId, String gameToken) {
        super(context);
        this.userId = userId;
        this.gameToken = gameToken;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.baseUrl + "/api/validatetoken";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // The user id goes as game_uid, the same field name GameNoticeRequest uses for the
        // account's user id.
        params.put("game_uid", userId);
        params.put("game_token", gameToken);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<UserInfo>>() {
        }.getType();
    }
}
