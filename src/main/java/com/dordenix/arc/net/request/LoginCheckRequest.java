/*
 * Keep-alive call: posts only the game token to the online-status URL built from the context and
 * parses the reply with a payload of no fixed type.
 */
package com.dordenix.arc.net.request;

import android.content.Context;

import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Keep-alive: tells the server the user is online and checks the game token.
 */
public class LoginCheckRequest extends BaseRequest<Object> {
    private final String gameToken;

    /**
     * It takes any Context, not only an Activity; BaseRequest then shows no loading dialog even
     * when one is asked for.
     */
    public LoginCheckRequest(Context context, String gameToken) {
        super(context);
        this.gameToken = gameToken;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.buildUrl(ServerUrls.updateOnlineStatusUrl, context);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("game_token", gameToken);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<Object>>() {
        }.getType();
    }
}
