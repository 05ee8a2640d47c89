package com.dordenix.arc.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.facebook.model.GraphUser;
import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserSession;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.business.FaceBookHelper;
import com.dordenix.arc.business.InstalledAppChecker;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.NetworkUtil;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.common.StringUtils;
import com.dordenix.arc.common.ToastUtil;
import com.dordenix.arc.net.HttpRequest;
import com.dordenix.arc.sdk.SDKCore;

import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArcWebViewClient extends WebViewClient {
    /**
     * Appended to fbLoginUrl together with the token; finding it already in fbLoginUrl tells
     * loadFacebookLogin that the token was added before.
     */
    private final String fbLoginParam = "&fb_sdk_login=1&fb_access_token=";

    /**
     * Package-private so that the static handleGuestLoginResponse can reach it. It is used for
     * intents, preferences, toasts and account storage.
     */
    Activity activity;
    private ProgressBar progressBar;
    private WebViewCallback callback;

    private SDKCore sdkCore;
    private WebView webView;

    /**
     * Filled when the page asks for a native Facebook login; while it is empty, loadFacebookLogin
     * does nothing.
     */
    private String fbLoginUrl = "";
    /**
     * Longest cookie string seen so far for any URL the view has handled, null until a page with
     * cookies appears; it is copied into UserInfo when a login is saved.
     */
    String cookie = null;
    FaceBookHelper facebookHelper;

    /**
     * Applies the settings and registers itself as the view's WebViewClient, so constructing this
     * object is enough to start intercepting navigations.
     */
    public ArcWebViewClient(final WebView webView, ProgressBar progress,
                            final WebViewCallback callback,
                            FaceBookHelper facebookHelper,
                            Activity activity) {
        this.webView = webView;
        this.progressBar = progress;
        this.activity = activity;
        this.callback = callback;
        this.facebookHelper = facebookHelper;

        sdkCore = SDKCore.getInstance();
        webView.setBackgroundColor(ResourceUtils.getColor(activity, "arc_black_bg"));

        // setLayerType exists only from API 11 onward, hence the version check before requesting
        // software rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        // Serves any cached copy of a resource, even a stale one, and goes to the network only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setPluginState(WebSettings.PluginState.ON);

        // Requests focus again on every progress update so the view keeps key focus; the back-key
        // listener below only receives keys while the view is focused.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView v, int newProgress) {
                super.onProgressChanged(v, newProgress);
                v.requestFocus();
            }
        });

        webView.setWebViewClient(this);

        // Acts on key-up only, and only while there is page history. Otherwise it returns false,
        // so the activity handles Back as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
                        && (webView.canGoBack())) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    // Parses the guest login response and stores the resulting account.
    static void handleGuestLoginResponse(ArcWebViewClient client, String response) {
        // The loginstatus value is split on ":". Index 0 is skipped, then come uid, display name,
        // token, email and an optional expiry. For example, "x:42:name:tok:mail" gives uid 42 with
        // no expiry. Fewer than five fields throws the InvalidParameterException caught below, and
        // every caught failure is reported through onLoginFailed instead of saving anything.
        try {
            String[] fields = new JSONObject(response).getString("loginstatus").split(":");
            if (fields.length < 5) {
                throw new InvalidParameterException("parameter number should be 6, but got "
                        + (fields == null ? "null" : fields.length));
            }
            UserInfo ui = new UserInfo();
            ui.setUserType(UserType.Guest);
            ui.setGameUid(fields[1]);
            ui.setDisplayName(fields[2]);
            ui.setGameToken(fields[3]);
            ui.setEmail(fields[4]);
            if (fields.length > 5) {
                ui.setGameTokenExpireTime(Long.parseLong(fields[5]));
            }
            // The cookie comes from the client's own page callbacks, which may not have seen one
            // yet.
            ui.setCookie(client.cookie);
            ArcLog.debug("WebViewManager", ui.toString());
            Account account = ui.getAccount(ui);
            // Success is reported to SDKCore only when AccountManager actually saves the account.
            if (AccountManager.getInstance().saveAccount(client.activity, account)) {
                SDKCore.getInstance().onLoginSuccess(client.activity, ui);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SDKCore.getInstance().onLoginFailed(String.valueOf(e));
        } catch (NullPointerException e) {
            e.printStackTrace();
            SDKCore.getInstance().onLoginFailed(String.valueOf(e));
        } catch (InvalidParameterException e) {
            Log.e("WebViewManager", "login as guest error:" + e.getMessage());
            SDKCore.getInstance().onLoginFailed(e.getMessage());
        }
    }

    /**
     * Tests the URL against each pattern in a fixed order, mostly with contains, so the first
     * matching branch wins. It returns true when the URL was consumed, which stops the WebView
     * from loading it, and false for anything unrecognized, so normal loading continues.
     */
    private boolean handleSpecialUrl(String url) {
        boolean result = false;
        if (url.contains("pwearc://ajaxstart")) {
            result = true;
        } else if (url.contains("pwearc://opensafari-")) {
            String strurl = url.replace("pwearc://opensafari-", "");
            try {
                Intent intent= new Intent();
                intent.setAction("android.intent.action.VIEW");
                if (strurl.contains("http//")) {
                    strurl = strurl.replace("http//", "http://");
                }
                if (strurl.contains("https//")) {
                    strurl = strurl.replace("https//", "https://");
                }

                Uri contentUrl = Uri.parse(strurl);
                Log.d("url", strurl);
                intent.setData(contentUrl);
                // Below API 17 the intent is aimed explicitly at the stock browser activity. Any
                // failure to open is only printed, and the URL is still consumed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        } else if (url.contains("pwearc://loginstatus-logout")) {
            // The account and the "UserInfo" preferences are cleared synchronously, through
            // commit, before the host's onLogout is posted to the UI thread.
            AccountManager.getInstance().clearAccount(activity);
            activity.getSharedPreferences("UserInfo", Context.MODE_APPEND).edit().clear().commit();
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    callback.onLogout();
                }
            });
            result = true;
        } else if (url.contains("mailto:")) {
            // Opens a mail app with fixed placeholder subject and body, but only if one resolves;
            // otherwise the URL is consumed without any effect.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(url));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Content");

            if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(emailIntent);
            }
            result = true;
        } else if (url.contains("pwearc://fbsdk-login")) {
            // Starts the native Facebook login; on success, loadFacebookLogin appends the token to
            // fbLoginUrl and loads it in the page.
            facebookHelper.facebookLogin(new FaceBookHelper.LoginFacebookListener() {
                @Override
                public void success(String token) {
                    loadFacebookLogin(token);
                }

                @Override
                public void failed(String error) {

                }
            },false);
            // Swaps the custom prefix for the real host, keeping the page's query, so the later
            // load goes to the server.
            fbLoginUrl = url.replace("pwearc://fbsdk-login", ServerUrls.baseUrl);
            result = true;
        } else if (url.contains("pwearc://fbsdk-logout")) {
            webView.clearCache(true);
            result = true;
        } else if (url.contains("pwearc://registerstatus-start")) {
            result = true;
        } else if (url.contains("pwearc://registerstatus-failed")) {
            result = true;
        } else if (url.contains("pwearc://registerstatus-finish")) {
            result = true;
        } else if (url.contains("pwearc://fbconnectstatus-success")) {
            // Reports the Facebook uid already stored on the account, then closes the portal.
            sdkCore.onFBConnectSuccess(AccountManager.getInstance().getAccount(activity).getFbUid());
            callback.onClose();
            result = true;
        } else if (url.contains("pwearc://fbconnectstatus-cancel")) {
            callback.onClose();
            result = true;
        } else if (url.contains("pwearc://fbconnectstatus-start")) {
            result = true;
        } else if (url.contains("pwearc://fbconnectstatus-failed")) {
            sdkCore.onFBConnectFailed("connect failed");
            result = true;
        } else if (url.contains("pwearc://loginstatus-guest:") || url.contains("pwearc://loginstatus-user:")
                || url.contains("pwearc://loginstatus-upgradeAccount:") || url.contains("pwearc://loginstatus-facebook:")) {
            // The guest request runs asynchronously through HttpRequest, and the onClose call
            // below runs without waiting for its response.
            if (url.contains("pwearc://loginstatus-guest:")) {
                new HttpRequest(activity).request(ServerUrls.buildUrl(ServerUrls.playAsGuestUrl, activity),
                        new GuestLoginSuccessListener(this), new GuestLoginErrorListener(this));
            } else {
                String[] urlarray = url.split(":");
                if (urlarray.length < 6) {
                    Log.e("WebViewManager", "login as guest error:parameter number should be 6, but got " + (urlarray == null ? "null" : urlarray.length));
                } else {
                    // Reuses the current session's UserInfo when there is one, so fields not set
                    // below keep their session values.
                    UserInfo ui = UserSession.getInstance().getUserInfo();
                    if (ui == null) {
                        ui = new UserInfo();
                    }
                    if (url.contains("pwearc://loginstatus-guest:")) {
                        ui.setUserType(UserType.Guest);
                    } else if (url.contains("pwearc://loginstatus-user:")
                            || url.contains("pwearc://loginstatus-upgradeAccount:")) {
                        ui.setUserType(UserType.ARC_User);
                    } else if (url.contains("pwearc://loginstatus-facebook:")) {
                        ui.setUserType(UserType.FACEBOOK_User);
                        ui.setUserType("facebook");
                    }
                    ui.setGameUid(urlarray[2]);
                    ui.setDisplayName(urlarray[3]);
                    ui.setGameToken(urlarray[4]);
                    ui.setEmail(urlarray[5]);
                    ui.setCookie(cookie);
                    if (urlarray.length > 6) {
                        ui.setGameTokenExpireTime(Long.parseLong(urlarray[6]));
                    }
                    Account account = ui.getAccount(ui);
                    // When a Facebook helper is present, its current token and uid are stored on
                    // the account alongside the portal login.
                    if (facebookHelper != null) {
                        account.setFbToken(facebookHelper.getFacebookToken());
                        account.setFbUid(facebookHelper.getFacebookUid());
                    }
                    if (AccountManager.getInstance().saveAccount(activity, account)) {
                        sdkCore.onLoginSuccess(activity, ui);
                    }
                    ArcLog.debug("WebViewManager", ui.toString());
                }
            }
            callback.onClose();
            result = true;
        } else if (url.equals(ServerUrls.baseUrlWithSlash) && UserSession.getInstance().isLoggedIn()) {
            callback.onClose();
            result = true;
        } else if (url.contains("pwearc://playgamekey-")) {
            InstalledAppChecker checker = new InstalledAppChecker(activity);
            // The payload is a package name. An installed package is launched directly; otherwise
            // the app store is opened for it.
            String packagename = url.replace("pwearc://playgamekey-", "");
            if (checker.isPackageInstalled(packagename)){
                PackageManager pm = activity.getPackageManager();
                Intent apkIntent = pm.getLaunchIntentForPackage(packagename);
                activity.startActivity(apkIntent);
            }else{
                String appPackageName = packagename;
                // Strips a web store link whose "://" lost its colon, leaving only the package id.
                if (packagename.contains("https//play.google.com/store/apps/details?id=")) {
                    appPackageName = packagename.replace("https//play.google.com/store/apps/details?id=", "");
                }
                ArcLog.debug("appPackageName", appPackageName);
                try {
                    // Tries the market: scheme first and falls back to the web store page when no
                    // app handles that scheme.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
            result = true;
        } else if (url.contains("pwearc://unreadmessage-")) {
            if (!TextUtils.isEmpty(url)) {
                String count = url.replace("pwearc://unreadmessage-", "");

                try {
                    Integer.parseInt(count);
                } catch (NumberFormatException e) {
                    Log.e("WebViewManager", "error occurred at getting unread message number:" + e.getMessage());
                }
            }
            result = true;
        } else if (url.startsWith("pwearc://unreadnewsgame-")) {
            if (!TextUtils.isEmpty(url)) {
                String count = url.replace("pwearc://unreadnewsgame-", "");
                try {
                    int newNum = Integer.parseInt(count);
                    Intent intent = new Intent("com.dordenix.messagenum");
                    intent.putExtra("gameNewNum", newNum);
                    activity.sendBroadcast(intent);
                    BadgeManager.setUnreadCount(activity, newNum);
                } catch (NumberFormatException e) {
                    Log.e("WebViewManager", "error occurred at getting unread news and game number:" + e.getMessage());
                }
            }
            result = true;
        } else if (url.startsWith("pwearc://fbconnect-returndata:")) {
            // The payload after the prefix is JSON. optInt returns 0 when "code" is missing, so a
            // missing code is treated the same as code 0, which counts as success.
            final String strJson = url.replace("pwearc://fbconnect-returndata:", "");
            try {
                JSONObject json = new JSONObject(strJson);
                int code = json.optInt("code");

                if (code == 0) {
                    // Email and name are set on the in-memory account, but it is saved only inside
                    // the uid callback below, together with the Facebook token and uid.
                    final Account account = AccountManager.getInstance().getAccount(activity);
                    account.setUserEmail(json.optString("email"));
                    account.setUserDisplayName(json.optString("name"));

                    if (facebookHelper != null) {
                        facebookHelper.getFacebookUid(new FaceBookHelper.GetFacebookUidListener() {
                            @Override
                            public void success(GraphUser user) {
                                account.setFbToken(facebookHelper.getFacebookToken());
                                account.setFbUid(user.getId());
                                if (AccountManager.getInstance().saveAccount(activity, account)) {
                                    sdkCore.onFBConnectSuccess(AccountManager.getInstance().getAccount(activity).getFbUid());
                                } else {
                                    ToastUtil.show(activity, "update account error");
                                }
                            }

                            @Override
                            public void failed(String error) {
                                ToastUtil.show(activity, error);
                            }
                        });
                    }
                } else {
                    ToastUtil.show(activity, "Connect facebook account failed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            result = true;
        }

        return result;
    }

    /**
     * Adds the token to the pending Facebook URL once and loads it. The call is skipped when no
     * fbsdk-login is pending or the token was already added, so repeated calls do not reload the
     * page.
     */
    public final void loadFacebookLogin(String token){
        if (!StringUtils.isEmpty(fbLoginUrl) && !fbLoginUrl.contains(fbLoginParam)) {
            fbLoginUrl = fbLoginUrl + fbLoginParam + token;
            webView.loadUrl(fbLoginUrl);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the page until onPageFinished shows it again, so only the progress bar is visible
     * while loading.
     */
    public final void loadPage(String url){
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        ArcLog.debug("onLoadResource", url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (url.equals(ServerUrls.baseUrlWithSlash) && UserSession.getInstance().isLoggedIn()) {
            callback.onClose();
        }
        CookieManager cookieManager = CookieManager.getInstance();

        if (!TextUtils.isEmpty(cookieManager.getCookie(url))) {
            // Keeps the longer of the stored and current cookie strings. For example, a stored
            // 20-character cookie is replaced by a 35-character one but kept when the current one
            // has only 10 characters. The same rule is used in onPageStarted and
            // shouldOverrideUrlLoading.
            if (TextUtils.isEmpty(cookie) || (!TextUtils.isEmpty(cookie)
                    && cookie.length() < cookieManager.getCookie(url).length())) {
                cookie = cookieManager.getCookie(url);
            }
            ArcLog.debug("WebViewManager", "onPageFinished:" + url);
            callback.onPageFinish();
        }
    }

    @Override
    public final void onPageStarted(WebView v, String url, Bitmap favicon) {
        super.onPageStarted(v, url, favicon);
        ArcLog.debug("WebViewManager", "start url:" + url);
        progressBar.setVisibility(View.VISIBLE);
        // When offline, it only shows a toast: the cookie is not read and onPageStart is not
        // forwarded, but loading itself goes on.
        if (!NetworkUtil.getInstance(activity).isConnected()) {
            ToastUtil.show(activity, ResourceUtils.getString(activity, "net_error"));
        } else {
            CookieManager cookieManager = CookieManager.getInstance();

            if (!TextUtils.isEmpty(cookieManager.getCookie(url))) {
                if (TextUtils.isEmpty(cookie) || (!TextUtils.isEmpty(cookie)
                        && cookie.length() < cookieManager.getCookie(url).length())) {
                    cookie = cookieManager.getCookie(url);
                }
                ArcLog.debug("WebViewManager", "onPageStarted:" + url);
                callback.onPageStart();
            }
        }
    }

    @Override
    public final void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
        webView.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedSslError(WebView v, SslErrorHandler sslErrorHandler, SslError error) {
        // Cancelling makes the WebView refuse the page with the certificate error instead of
        // loading it.
        sslErrorHandler.cancel();
        webView.setVisibility(View.GONE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, String url) {
        ArcLog.debug("WebViewManager", "shouldOverrideUrlLoading:" + url);
        // Before deciding on the URL, it updates the cookie and, when both a stored account and a
        // cookie exist, rebuilds the session's UserInfo from the account and attaches the cookie.
        CookieManager cookieManager = CookieManager.getInstance();

        if (!TextUtils.isEmpty(cookieManager.getCookie(url))) {
            if (TextUtils.isEmpty(cookie) || (!TextUtils.isEmpty(cookie)
                    && cookie.length() < cookieManager.getCookie(url).length())) {
                cookie = cookieManager.getCookie(url);
            }
        }

        Account account = AccountManager.getInstance().getAccount(activity);
        if (account != null && !TextUtils.isEmpty(cookie)) {
            UserInfo ui = UserInfo.getUserInfo(account);
            UserSession.getInstance().setUserInfo(activity, ui);
            ui.setCookie(cookie);
        }

        ArcLog.debug("WebViewManager", "shouldOverrideUrlLoading:" + url);

        // The host callback gets the first chance; handleSpecialUrl runs only when the callback
        // declines, and returning false lets the WebView load the URL itself.
        return callback.shouldHandleUrl(url) || handleSpecialUrl(url);
    }

    /**
     * Host hooks. onLogout is posted to the UI thread; the others are called from the client's own
     * WebView callbacks.
     */
    public interface WebViewCallback {
        void onClose();
        boolean shouldHandleUrl(String url);
        void onLogout();

        void onPageStart();
        void onPageFinish();
    }
}
