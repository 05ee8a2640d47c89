/*
 * Reports an event by name: posts one field, event, to a fixed path under the base URL and parses
 * the reply with an untyped payload.
 */
package com.dordenix.arc.net.request;

import android.app.Activity;

import com.dordenix.arc.bean.Result;
import com.dordenix.arc.common.ServerUrls;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reports an analytics event such as "arcmobile_login"; nothing waits for the answer.
 */
public class LoginReportRequest extends BaseRequest<Object> {
    private final String event;

    public LoginReportRequest(Activity context, String event) {
        super(context);
        this.event = event;
    }

    @Override
    protected String getUrl() {
        return ServerUrls.baseUrl + "/api/loginreport";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // A null event is dropped by prepare(), leaving the post with no fields.
        params.put("event", event);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<Result<Object>>() {
        }.getType();
    }
}
