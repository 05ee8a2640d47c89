package com.dordenix.arc.ui;

import static com.dordenix.arc.ui.Heard.child;
import static com.dordenix.arc.ui.Heard.loaded;
import static com.dordenix.arc.ui.Heard.reply;
import static com.dordenix.arc.ui.Heard.text;
import static com.dordenix.arc.ui.Heard.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.SDKCore;
import com.dordenix.arc.ui.login.ActivityFacebookConnect;
import com.dordenix.arc.ui.login.LoginWebFragment;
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

    /** A closing reply on one page ends a login-flow page and reloads every tab page. */
    @Test
    public void closingReplyEndsLoginPagesAndReloadsTabPages() {
        ArcSDK.getInstance().startHome(game);
        AndroidHost.settle();
        Activity tabs = AndroidHost.top();
        view(tabs, null, "forum_layout").performClick();
        view(tabs, null, "support_layout").performClick();
        AndroidHost.settle();

        tabs.startActivity(ActivityContainer.createIntent(tabs, LoginWebFragment.class)
                .putExtra("URL", ServerUrls.baseUrl + "/user/terms").putExtra("TITLE", "Terms"));
        AndroidHost.settle();
        Activity page = AndroidHost.top();
        WebView web = view(page, null, "webview");
        assertEquals("Terms", text(page.getWindow().getDecorView(), "title_text"));
        assertTrue(loaded(web).startsWith(ServerUrls.baseUrl + "/user/terms"));

        assertTrue(reply(web, "pwearc://fbconnectstatus-cancel"));
        AndroidHost.settle();
        assertSame(tabs, AndroidHost.top());
        for (String tab : List.of("content_layout_home", "content_layout_forum", "content_layout_support")) {
            WebView tabPage = view(tabs, tab, "webview");
            assertTrue(tab, shadowOf(tabPage).wasClearHistoryCalled());
        }
    }

    /** The connect page reports a failed connect and stays; with CAN_SKIP its return button leaves it. */
    @Test
    public void connectPageReportsFailureAndCanBeSkipped() {
        Heard heard = new Heard();
        SDKCore.getInstance().setFacebookConnectListener(heard);
        game.startActivity(ActivityContainer.createIntent(game, ActivityFacebookConnect.class)
                .putExtra("CAN_SKIP", true));
        AndroidHost.settle();
        Activity page = AndroidHost.top();
        View root = page.getWindow().getDecorView();
        assertEquals(View.VISIBLE, child(root, "right_layout").getVisibility());
        assertEquals(View.VISIBLE, child(root, "back_button").getVisibility());

        assertTrue(reply(view(page, null, "webview"), "pwearc://fbconnectstatus-failed"));
        AndroidHost.settle();
        assertEquals(List.of("connect failed connect failed"), heard.calls);
        assertFalse(page.isFinishing());

        child(root, "back_button").performClick();
        AndroidHost.settle();
        assertSame(game, AndroidHost.top());
    }
}
