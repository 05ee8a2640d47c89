/*
 * Fetches the games for the banner pager: BaseRequest posts to the fixed path below with no form
 * fields and parses the reply into a Result holding a list of Game.
 */
package com.dordenix.arc.net.request;

import android.app.Activity;

import com.dordenix.arc.bean.Game;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The games shown in the banner pager.
 */
public class BannerListRequest extends BaseRequest<List<Game>> {
    public BannerListRequest(Activity context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ServerUrls.baseUrl + "/api/bannerlist";
    }

    @Override
    protected void putParams(Map<String, String> params) {
    }

    @Override
    protected Type getResultType() {
        // The anonymous subclass keeps the full generic type, so Gson can build Game objects
        // inside the list.
        return new TypeToken<Result<List<Game>>>() {
        }.getType();
    }
}
