/*
 * Provides a web page screen inside the BaseFragment frame. createContentView inflates the web
 * layout and injects the progress bar and web view by name. It wraps them in an ArcWebViewClient
 * whose callbacks enable the return button, finish on logout and read page titles from special
 * URLs. On close, that client reloads this page and every other live instance. A static list
 * tracks each instance from onCreate until onDestroy so that reload can reach the others. A
 * Facebook helper is created in onCreate and receives the fragment's lifecycle and activity-result
 * calls. Subclasses supply reloadPage and onContentReady.
 */
package com.dordenix.arc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dordenix.arc.annotation.ContentView;
import com.dordenix.arc.annotation.ViewInject;
import com.dordenix.arc.bean.Account;
import com.dordenix.arc.business.FaceBookHelper;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.StringUtils;
import com.dordenix.arc.common.ViewInjector;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.manager.ArcWebViewClient;
import com.dordenix.arc.sdk.SDKCore;
import com.dordenix.arc.ui.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView
public abstract class WebViewFragment extends BaseFragment {
    /**
     * Both views are filled by ViewInjector.inject in createContentView from the ids "progressbar"
     * and "webview", and are null before that.
     */
    @ViewInject(name = "progressbar", type = "id")
    protected ProgressBar progressBar;
    @ViewInject(name = "webview", type = "id")
    protected WebView webView;

    protected ArcWebViewClient webViewClient;

    /**
     * Shared by all instances: each fragment adds itself in onCreate and removes itself in
     * onDestroy.
     */
    private static List<WebViewFragment> instances = new ArrayList<>();

    // appends the current game token to the url when an account is present
    protected final void loadUrl(String url) {
        Account account = AccountManager.getInstance().getAccount(activity);
        if (account != null) {
            // For example, with an account, "page?id=1" becomes "page?id=1&ARCMOBILE=<token>" and
            // "page" becomes "page?ARCMOBILE=<token>". The url must be non-null when an account
            // exists, because contains is called on it.
            if (url.contains("?")) {
                url = url + "&ARCMOBILE=" + account.getGameToken();
            } else {
                url = url + "?ARCMOBILE=" + account.getGameToken();
            }
        }
        webViewClient.loadPage(url);
    }
    
    @Override
    public final void onBackPressed() {
        // Back first steps through the web history, and only on the first page does it fall back
        // to the host's back handling.
        if(webView.canGoBack()) {
        	webView.goBack();
        } else {
        	super.onBackPressed();
        }
    }
    
    protected final void enableReturnButton() {
        titleLayout.setReturnEnable(true);
    }
    
    /**
     * Called by onClose for this fragment and for every other live instance.
     */
    protected abstract void reloadPage();
    /**
     * Called at the end of createContentView, once webViewClient exists, so loadUrl can be used
     * from here.
     */
    protected abstract void onContentReady();

    @Override
    protected boolean isTitleVisible(TitleLayout layout) {
        // The return button starts hidden until handlePageTitleUrl decides, and the title bar
        // itself stays visible.
        layout.setReturnVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater,
            View container) {
        container.setBackgroundColor(ResourceUtils.getColor(activity, "arc_black_bg"));
        // Inflated with no parent, because BaseFragment adds the returned view to its content
        // frame.
        View contentView = inflater.inflate(ResourceUtils.getId(context, "arc_fragment_webview", "layout"), null);
        ViewInjector.inject(this, contentView);
        // facebookHelper is already set, because onCreate runs before the view is created.
        webViewClient = new ArcWebViewClient(webView, progressBar, new ArcWebViewClient.WebViewCallback() {

            @Override
            public void onPageStart() {
                // Posting to the web view runs the title-bar change on the UI thread, whichever
                // thread the callback arrives on.
                WebViewFragment.this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The return button is disabled while a page loads and re-enabled in
                        // onPageFinish.
                        titleLayout.setReturnEnable(false);
                    }
                });
            }

            @Override
            public void onPageFinish() {
                WebViewFragment.this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        enableReturnButton();
                    }
                });
            }

            @Override
            public void onLogout() {
                if (activity != null) {
                    // The host activity is finished first, and the SDK core is then told the
                    // logout succeeded.
                    activity.finish();
                }

                SDKCore.getInstance().onLogoutSuccess();
            }

            @Override
            public boolean shouldHandleUrl(String url) {
                return handlePageTitleUrl(url);
            }

            @Override
            public void onClose() {
                reloadPage();

                for (WebViewFragment f : instances) {
                    // This fragment was already reloaded above, so it is skipped here to avoid
                    // loading it twice.
                    if (f != WebViewFragment.this) {
                        f.reloadPage();
                    }
                }
            }
        }, facebookHelper, activity);

        titleLayout.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
                // The right-hand button leaves the screen with a fade transition over a held one.
                activity.overridePendingTransition(ResourceUtils.getId(context, "arc_fade", "anim"), ResourceUtils.getId(context, "arc_hold", "anim"));
            }
        });

        onContentReady();
        return contentView;
    }

    /**
     * Set by LogoutClickListener so repeated logout clicks start only one logout, and left
     * package-private for that reason.
     */
    boolean loggingOut;

    protected boolean handlePageTitleUrl(String url) {
        if (url.contains("pwearc://pagetitle-")) {
            String curTitle = url.replace("pwearc://pagetitle-", "");

            if (!StringUtils.isEmpty(curTitle)) {
                titleLayout.setTitle(curTitle);
            }

            // The return button is hidden on the home page or when there is no web history to go
            // back to.
            if (ResourceUtils.getString(context, "home").equals(curTitle)
                    || !webView.canGoBack()) {
                titleLayout.setReturnVisibility(View.INVISIBLE);
            } else {
                titleLayout.setReturnVisibility(View.VISIBLE);
            }

            // On the profile page, the logout listener is installed and the right-hand area is
            // hidden, while other pages clear that listener.
            if (ResourceUtils.getString(context, "profile").equals(curTitle)) {
                titleLayout.setLogoutListener(new LogoutClickListener(this));
                titleLayout.hideRightLayout();
            } else {
                titleLayout.setLogoutListener(null);
                titleLayout.showRightLayout();
            }

            return true;
        }
        // URLs without the page-title prefix are left for the web client to handle.
        return false;
    }

    protected FaceBookHelper facebookHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook helper so its login flow can finish.
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebookHelper = new FaceBookHelper(activity);
        facebookHelper.onCreate(savedInstanceState);

        instances.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The web view is destroyed and the helper released before deregistering, so onClose no
        // longer reaches this instance.
        webView.destroy();
        facebookHelper.onDestroy();

        instances.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
    }
}
