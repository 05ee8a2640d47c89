/*
 * Follows Facebook connect for a guest account through its web page. The page loads the connect
 * URL, and its Facebook login link is answered by loading the server's connect step with an access
 * token. The return-data reply stores the Facebook uid and display name on the account and reports
 * the uid. The success reply reports the uid again and closes the page, and Heard collects every
 * call the SDK makes along the way.
 */
package com.dordenix.arc.ui.login;

import static com.dordenix.arc.ui.Heard.loaded;
import static com.dordenix.arc.ui.Heard.reply;
import static com.dordenix.arc.ui.Heard.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dordenix.arc.bean.Account;
import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.ui.Heard;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookConnectJobTest {

    /** Job 16: the connect page signs in to Facebook, stores and reports the Facebook uid, and
     * closes on the page's success reply. */
    @Test
    public void connectReportsTheFacebookUid() {
        AndroidHost.prepare();
        Activity game = AndroidHost.launch(ExampleActivity.class);
        Heard heard = new Heard();
        // The guest login's own callback is awaited and then cleared, so heard holds only connect
        // calls afterwards.
        ArcSDK.getInstance().guestUserQuickLogin(game, heard);
        AndroidHost.settleUntil(() -> !heard.calls.isEmpty());
        heard.calls.clear();

        ArcSDK.getInstance().connectFacebookAccount(game, heard);
        AndroidHost.settle();
        Activity page = AndroidHost.top();
        WebView web = view(page, null, "webview");
        // The expected connect URL is built for the page activity, and the loaded URL need only
        // start with it.
        String connectUrl = ServerUrls.buildUrl(ServerUrls.fbConnectUrl, page);
        assertTrue(loaded(web).startsWith(connectUrl));
        // without CAN_SKIP the return button does not leave the page; close does
        assertEquals(View.VISIBLE, view(page, null, "right_layout").getVisibility());
        assertEquals(View.INVISIBLE, view(page, null, "back_button").getVisibility());

        assertTrue(reply(web, "pwearc://fbsdk-login/api-fb/connect?step=2"));
        AndroidHost.settle();
        // The fbsdk-login link becomes a load of the same path on the base URL, with
        // fb_sdk_login=1 and an access token appended to the query.
        assertTrue(loaded(web).startsWith(ServerUrls.baseUrl + "/api-fb/connect?step=2&fb_sdk_login=1&fb_access_token="));

        assertTrue(reply(web, "pwearc://fbconnect-returndata:{\"code\":0,\"email\":\"ann@example.com\",\"name\":\"Ann\"}"));
        AndroidHost.settle();
        Account account = AccountManager.getInstance().getAccount(game);
        assertTrue(account.getFbUid().length() > 0);
        assertEquals("Ann", account.getUserDisplayName());
        assertEquals(List.of("connect " + account.getFbUid()), heard.calls);

        assertTrue(reply(web, "pwearc://fbconnectstatus-success"));
        AndroidHost.settle();
        // The success reply reports the same uid a second time before the game is back on top.
        assertEquals(List.of("connect " + account.getFbUid(), "connect " + account.getFbUid()), heard.calls);
        assertSame(game, AndroidHost.top());
    }
}
