/*
 * Fetches the new-games count: posts the game token to the notice URL built from the context and
 * parses the reply into NoticeInfo; unlike GameNoticeRequest, it sends no user or game id.
 */
package com.dordenix.arc.net.request;

import android.app.Activity;

import com.dordenix.arc.bean.NoticeInfo;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * New-games count of the signed-in user.
 */
public class NoticeRequest extends BaseRequest<NoticeInfo> {
    private final String gameToken;

    public NoticeRequest(Activity context, String gameToken) {
        super(context);
        this.gameToken = gameToken;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.buildUrl(ServerUrls.noticeUrl, context);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("game_token", gameToken);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<NoticeInfo>>() {
        }.getType();
    }
}
