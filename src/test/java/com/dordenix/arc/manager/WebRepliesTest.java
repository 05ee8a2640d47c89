/*
 * Tests the pwearc links that the SDK's web pages send, on the Home tab's web view. Setup logs in
 * as a guest, clears what the Heard listener recorded, opens the tab Activity with startHome and
 * finds the web view inside it. Each link is passed through Heard.reply and must come back true;
 * effects are then read from views, started intents, toasts and the stored account.
 * AndroidHost.settle runs pending work before effects that arrive later are checked.
 */
package com.dordenix.arc.manager;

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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.ui.Heard;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Job 18: the pwearc:// links of the SDK's web pages, here on the Home tab's page. */
@RunWith(RobolectricTestRunner.class)
public class WebRepliesTest {
    private Activity game;
    private Activity tabs;
    private WebView home;
    private final Heard heard = new Heard();

    @Before
    public void openHome() {
        AndroidHost.prepare();
        game = AndroidHost.launch(ExampleActivity.class);
        ArcSDK.getInstance().guestUserQuickLogin(game, heard);
        // Waits for the guest login's callback, then clears it so tests see only their own calls.
        AndroidHost.settleUntil(() -> !heard.calls.isEmpty());
        heard.calls.clear();
        ArcSDK.getInstance().startHome(game);
        AndroidHost.settle();
        // startHome opens a new Activity, which is on top after settling.
        tabs = AndroidHost.top();
        home = view(tabs, "content_layout_home", "webview");
    }

    /** Job 6: the profile page's title brings the logout button; its logout reply signs out. */
    @Test
    public void profilePageLogsOut() {
        ArcSDK.getInstance().setLogoutLisener(game, heard);
        View page = view(tabs, null, "content_layout_home");
        // A pagetitle link sets the page title; for the profile page it also hides the right-hand
        // layout.
        assertTrue(reply(home, "pwearc://pagetitle-Profile"));
        assertEquals("Profile", text(page, "title_text"));
        assertEquals(View.GONE, child(page, "right_layout").getVisibility());

        child(page, "logout_button").performClick();
        // Only the part of the logout URL before '?' is compared, because its query is built at
        // run time.
        assertTrue(loaded(home).startsWith(ServerUrls.logoutUrl.substring(0, ServerUrls.logoutUrl.indexOf('?'))));
        assertTrue(reply(home, "pwearc://loginstatus-logout"));
        AndroidHost.settle();
        assertFalse(ArcSDK.getInstance().getLoginStatus(game));
        // Exactly one logout callback, and the tab Activity has closed so the game is back on top.
        assertEquals(List.of("logout"), heard.calls);
        assertSame(game, AndroidHost.top());
    }

    /** Counts reach the tab badge; browser, game and store links leave for other apps. */
    @Test
    public void countsBadgeAndOutsideLinks() {
        // An unreadnewsgame link puts its count on the tab badge and makes the badge visible.
        assertTrue(reply(home, "pwearc://unreadnewsgame-3"));
        AndroidHost.settle();
        assertEquals("3", text(tabs.getWindow().getDecorView(), "new_games_text"));
        assertEquals(View.VISIBLE, view(tabs, null, "new_games_text").getVisibility());

        assertTrue(reply(home, "pwearc://opensafari-https//example.com/news"));
        assertEquals("https://example.com/news", shadowOf(tabs).getNextStartedActivity().getDataString());
        // A store page address is turned into a market link for the same id.
        assertTrue(reply(home, "pwearc://playgamekey-https//play.google.com/store/apps/details?id=com.example.other"));
        assertEquals("market://details?id=com.example.other",
                shadowOf(tabs).getNextStartedActivity().getDataString());
        // A bare package name gets the same market link.
        assertTrue(reply(home, "pwearc://playgamekey-com.example.plain"));
        assertEquals("market://details?id=com.example.plain",
                shadowOf(tabs).getNextStartedActivity().getDataString());
        // The game's own package is launched directly as its Activity instead of going to the
        // store.
        assertTrue(reply(home, "pwearc://playgamekey-" + tabs.getPackageName()));
        assertEquals(ExampleActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        // An fbsdk logout link clears the web view's cache.
        assertTrue(reply(home, "pwearc://fbsdk-logout"));
        assertTrue(shadowOf(home).wasClearCacheCalled());
    }

    /** Login replies with too few fields are refused: the account stays and a guest reply's failure is heard. */
    @Test
    public void shortLoginRepliesAreRefused() {
        String guest = AccountManager.getInstance().getAccount(game).getUserId();
        // This login reply has three colon-separated fields; it is refused, and nothing is added
        // to heard.
        assertTrue(reply(home, "pwearc://loginstatus-user:20001:Ann"));
        ArcWebViewClient client = (ArcWebViewClient) shadowOf(home).getWebViewClient();
        // The guest response is handled through the static method with the client taken from the
        // web view; its refusal is the only call heard, naming the six fields it needs.
        ArcWebViewClient.handleGuestLoginResponse(client, "{\"loginstatus\":\"guest:20002:Guest\"}");
        assertEquals(List.of("login failed parameter number should be 6, but got 3"), heard.calls);
        // Neither refused reply replaced the stored guest account.
        assertEquals(guest, AccountManager.getInstance().getAccount(game).getUserId());
    }

    /** The thumbnail link picks from the album, crops, and uploads; the results reach the page. */
    @Test
    public void thumbnailLinkPicksCropsAndUploads() {
        String token = AccountManager.getInstance().getAccount(game).getGameToken();
        // The link carries the upload path with the current game token as its query.
        assertTrue(reply(home, "pwearc://editthumbnail-/profile/uploadthumbnail?ARCMOBILE=" + token));
        // Item 1 of the choice dialog is the album, which starts a pick for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's URI is fed back as the pick result, and a crop of that same URI is
        // started next.
        shadowOf(tabs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("content://media/7", crop.getDataString());
        // The crop result carries the cropped bitmap under "data", which is then uploaded.
        shadowOf(tabs).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(53, 53, Bitmap.Config.ARGB_8888)));
        // The upload runs in the background, so pending work is run until its success toast
        // appears.
        AndroidHost.settleUntil(() -> "Upload Success!".equals(AndroidHost.latestToast()));
    }
}
