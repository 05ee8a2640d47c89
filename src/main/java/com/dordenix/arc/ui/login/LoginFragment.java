package com.dordenix.arc.ui.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.sdk.SDKCore;
import com.dordenix.arc.ui.WebViewFragment;
import com.dordenix.arc.ui.view.TitleLayout;

/**
 * The login web page. After a Facebook login the server could not finish, the Facebook token
 * ("access_token") and whether an email is still needed ("need_email") go on its URL.
 */
public class LoginFragment extends WebViewFragment {
    private boolean replied;

    @Override
    protected boolean isTitleVisible(TitleLayout layout) {
        layout.setTitle(ResourceUtils.getString(context, "login"));
        return super.isTitleVisible(layout);
    }

    @Override
    protected void onContentReady() {
        String url = ServerUrls.buildUrl(ServerUrls.loginUrl, context);
        Bundle arguments = getArguments();
        if (arguments != null && !TextUtils.isEmpty(arguments.getString("access_token"))) {
            url = url + "&need_email=" + (arguments.getBoolean("need_email") ? 1 : 0)
                    + "&access_token=" + Uri.encode(arguments.getString("access_token"));
        }
        loadUrl(url);
    }

    /**
     * A login reply closes the page: the login screen is done.
     */
    @Override
    protected void reloadPage() {
        replied = true;
        finishActivity();
    }

    /**
     * Closed with no login reply (its close or return button): the game hears the cancel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!replied && activity.isFinishing()) {
            SDKCore.getInstance().onLoginCancel();
        }
    }
}
