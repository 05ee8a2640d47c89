/*
 * Exercises the connect page's replies while it sits over the Home screen. The forum and support
 * tabs are opened first, so that all three tab pages hold a web view. The connect page then gets a
 * failure reply, which is reported while the page stays. Its cancel reply must close the page and
 * clear the history of each tab's web view.
 */
package com.dordenix.arc.ui;

import static com.dordenix.arc.ui.Heard.reply;
import static com.dordenix.arc.ui.Heard.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dordenix.arc.sdk.ArcSDK;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Activity game;

    @Before
    public void launchGame() {
        AndroidHost.prepare();
        game = AndroidHost.launch(ExampleActivity.class);
    }

    /**
     * On the connect page that connectFacebookAccount opens over Home: a failed connect reply is
     * reported and the page stays; its closing reply ends the page and reloads every tab page.
     */
    @Test
    public void connectPageReportsFailureAndItsClosingReplyReloadsTheTabPages() {
        ArcSDK.getInstance().startHome(game);
        AndroidHost.settle();
        Activity tabs = AndroidHost.top();
        // Clicking the forum and support tabs creates their pages, so the reload check below has
        // three web views to inspect.
        view(tabs, null, "forum_layout").performClick();
        view(tabs, null, "support_layout").performClick();
        AndroidHost.settle();

        Heard heard = new Heard();
        ArcSDK.getInstance().connectFacebookAccount(tabs, heard);
        AndroidHost.settle();
        Activity page = AndroidHost.top();
        WebView web = view(page, null, "webview");
        assertTrue(reply(web, "pwearc://fbconnectstatus-failed"));
        AndroidHost.settle();
        // The listener receives the message text "connect failed", and Heard adds its own "connect
        // failed" prefix, which gives the doubled string.
        assertEquals(List.of("connect failed connect failed"), heard.calls);
        assertSame(page, AndroidHost.top());

        assertTrue(reply(web, "pwearc://fbconnectstatus-cancel"));
        AndroidHost.settle();
        assertSame(tabs, AndroidHost.top());
        for (String tab : List.of("content_layout_home", "content_layout_forum", "content_layout_support")) {
            WebView tabPage = view(tabs, tab, "webview");
            assertTrue(tab, shadowOf(tabPage).wasClearHistoryCalled());
        }
    }
}
