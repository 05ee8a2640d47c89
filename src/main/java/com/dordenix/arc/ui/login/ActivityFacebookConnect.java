package com.dordenix.arc.ui.login;

import android.view.View;

import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.ui.WebViewFragment;
import com.dordenix.arc.ui.view.TitleLayout;

/**
 * The Facebook connect web page (a fragment despite its name). With the "CAN_SKIP" argument the
 * return button stays shown and leaves the page; without it the return button only goes back in
 * the page's history.
 */
public class ActivityFacebookConnect extends WebViewFragment {
    private boolean canSkip;

    @Override
    protected void init() {
        super.init();
        canSkip = getArguments() != null && getArguments().getBoolean("CAN_SKIP");
    }

    @Override
    protected boolean isTitleVisible(TitleLayout layout) {
        layout.setTitle(ResourceUtils.getString(context, "arc_facebook_connect_title"));
        boolean visible = super.isTitleVisible(layout);
        applySkip(layout);
        return visible;
    }

    @Override
    protected boolean handlePageTitleUrl(String url) {
        boolean handled = super.handlePageTitleUrl(url);
        if (handled) {
            applySkip(titleLayout);
        }
        return handled;
    }

    private void applySkip(TitleLayout layout) {
        if (canSkip) {
            layout.setReturnVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onContentReady() {
        loadUrl(ServerUrls.buildUrl(ServerUrls.fbConnectUrl, context));
    }

    /**
     * A connect reply closes the page.
     */
    @Override
    protected void reloadPage() {
        finishActivity();
    }
}
