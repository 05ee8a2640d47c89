/*
 * Asks for the new-games count after a game is opened. It posts the account's game token and user
 * id with the game id to the notice-list URL, which ServerUrls.buildUrl completes from the
 * context, and parses a NoticeInfo.
 */
package com.dordenix.arc.net.request;

import android.app.Activity;

import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.NoticeInfo;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * New-games count after the user opened the game gameId (that game counts as seen).
 */
public class GameNoticeRequest extends BaseRequest<NoticeInfo> {
    private final Account account;
    private final String gameId;

    public GameNoticeRequest(Activity context, Account account, String gameId) {
        super(context);
        this.account = account;
        this.gameId = gameId;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.buildUrl(ServerUrls.noticeListUrl, context);
    }

    /**
     * The account's values are read when prepare() runs, not in the constructor, so a token
     * changed in between is the one sent; any null value is dropped from the form.
     */
    @Override
    protected void putParams(Map<String, String> params) {
        params.put("game_token", account.getGameToken());
        params.put("game_uid", account.getUserId());
        params.put("game_id", gameId);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<NoticeInfo>>() {
        }.getType();
    }
}
