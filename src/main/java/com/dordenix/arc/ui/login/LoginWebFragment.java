package com.dordenix.arc.ui.login;

import com.dordenix.arc.ui.WebViewFragment;
import com.dordenix.arc.ui.view.TitleLayout;

/**
 * A web page of the login flow: the "URL" argument under the "TITLE" argument.
 */
public class LoginWebFragment extends WebViewFragment {

    @Override
    protected boolean isTitleVisible(TitleLayout layout) {
        layout.setTitle(getArguments().getString("TITLE"));
        return super.isTitleVisible(layout);
    }

    @Override
    protected void onContentReady() {
        loadUrl(getArguments().getString("URL"));
    }

    /**
     * A login reply closes the page, as on the login page.
     */
    @Override
    protected void reloadPage() {
        finishActivity();
    }
}
