package com.dordenix.arc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.standin.StandInServer;
import com.selvelin.pocketgothic.AndroidHost;

import java.util.ArrayList;
import java.util.List;

/** Test helper: what the SDK told the game, and the views and replies of the SDK's screens. */
public class Heard implements ArcSDK.OnArcLoginListener, ArcSDK.OnArcLogoutListener,
        ArcSDK.OnFacebookConnectListener {
    public final List<String> calls = new ArrayList<String>();

    @Override public void onLoginSuccess(UserInfo userInfo) { calls.add("login " + userInfo.getGameUid()); }
    @Override public void onLoginFailed(String errorMsg) { calls.add("login failed " + errorMsg); }
    @Override public void onCancelLogin() { calls.add("login cancelled"); }
    @Override public void onLogoutSuccess() { calls.add("logout"); }
    @Override public void onLogoutFailed() { calls.add("logout failed"); }
    @Override public void onCancelLogout() { calls.add("logout cancelled"); }
    @Override public void onConnectSuccess(String uid) { calls.add("connect " + uid); }
    @Override public void onConnectFailed(String msg) { calls.add("connect failed " + msg); }

    /** The view with the id name inside the view with the id name within, or in the activity. */
    public static <T extends View> T view(Activity activity, String within, String name) {
        View root = activity.getWindow().getDecorView();
        return child(within == null ? root : child(root, within), name);
    }

    public static <T extends View> T child(View root, String name) {
        return root.findViewById(ResourceUtils.getId(root.getContext(), name, "id"));
    }

    public static String text(View root, String name) {
        return ((TextView) child(root, name)).getText().toString();
    }

    /** Hands the page's link to its web view client, as the page would; true when it was handled. */
    public static boolean reply(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Signs the user in on the SDK's login page, as the game's login would; back on the game. */
    public static UserInfo signIn(Activity game, StandInServer server, String email, String name) {
        ArcSDK.getInstance().doLogin(game, new Heard(), false);
        AndroidHost.settle();
        reply(view(AndroidHost.top(), null, "webview"), server.webLogin(email, name));
        AndroidHost.settle();
        return ArcSDK.getInstance().getCurrentAccount(game);
    }

    public static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
