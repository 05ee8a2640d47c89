/*
 * Shows the forum in the shared web view: the page loads once content is ready, and a reload
 * starts it again from the forum URL.
 */
package com.dordenix.arc.ui.home;

import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.ui.WebViewFragment;
import com.dordenix.arc.ui.view.TitleLayout;

/**
 * Forum tab web page.
 */
public class ForumFragment extends WebViewFragment {

    @Override
    protected boolean isTitleVisible(TitleLayout title) {
        title.setTitle(ResourceUtils.getString(context, "arc_forum"));
        return super.isTitleVisible(title);
    }

    @Override
    protected void onContentReady() {
        loadUrl(ServerUrls.buildUrl(ServerUrls.forumUrl, context));
    }

    @Override
    protected void reloadPage() {
        // Clearing the back list first keeps the back button from returning to forum pages seen
        // before the reload.
        webView.clearHistory();
        loadUrl(ServerUrls.buildUrl(ServerUrls.forumUrl, context));
    }
}
