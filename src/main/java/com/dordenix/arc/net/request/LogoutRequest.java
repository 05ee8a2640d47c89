/*
 * Signs out on the server by posting the game token to the logout URL that ServerUrls.buildUrl
 * makes from the context; the payload of the reply is left untyped.
 */
package com.dordenix.arc.net.request;

import android.app.Activity;

import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Signs the game token out on the server.
 */
public class LogoutRequest extends BaseRequest<Object> {
    private final String gameToken;

    public LogoutRequest(Activity context, String gameToken) {
        super(context);
        this.gameToken = gameToken;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.buildUrl(ServerUrls.logoutUrl, context);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // The token is fixed in the constructor, so a token changed later is not the one sent.
        params.put("game_token", gameToken);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<Object>>() {
        }.getType();
    }
}
