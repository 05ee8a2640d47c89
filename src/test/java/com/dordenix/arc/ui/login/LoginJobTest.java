package com.dordenix.arc.ui.login;

import static com.dordenix.arc.ui.Heard.loaded;
import static com.dordenix.arc.ui.Heard.reply;
import static com.dordenix.arc.ui.Heard.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.common.ServerUrls;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.standin.StandInServer;
import com.dordenix.arc.ui.Heard;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private final Heard heard = new Heard();
    private StandInServer server;
    private Activity game;

    @Before
    public void openTheGame() {
        server = AndroidHost.prepare();
        game = AndroidHost.launch(ExampleActivity.class);
    }

    /** Job 2: the login page's user reply saves the account, reports the login and closes the screen. */
    @Test
    public void userReplyOnTheLoginPageLogsIn() {
        ArcSDK.getInstance().doLogin(game, heard, false);
        AndroidHost.settle();

        Activity login = AndroidHost.top();
        assertTrue(login instanceof ActivityLogin);
        WebView page = view(login, null, "webview");
        assertTrue(loaded(page).startsWith(ServerUrls.loginBaseUrl + "?"));

        assertTrue(reply(page, server.webLogin("ann@example.com", "Ann")));
        AndroidHost.settle();
        UserInfo account = ArcSDK.getInstance().getCurrentAccount(game);
        assertEquals("Ann", account.getDisplayName());
        assertTrue(server.isGameTokenValid(account.getGameToken()));
        assertTrue(ArcSDK.getInstance().getLoginStatus(game));
        assertEquals(List.of("login " + account.getGameUid()), heard.calls);
        assertSame(game, AndroidHost.top());
    }

    /** Closing the login screen with no login tells the game once (a login reply reports only the login, above). */
    @Test
    public void closingTheLoginScreenCancelsTheLogin() {
        ArcSDK.getInstance().doLogin(game, heard, false);
        AndroidHost.settle();

        view(AndroidHost.top(), null, "close_button").performClick();
        AndroidHost.settle();
        assertEquals(List.of("login cancelled"), heard.calls);
        assertSame(game, AndroidHost.top());
    }

    /** The page's "play as guest" reply asks the server for the device's guest and logs it in. */
    @Test
    public void guestReplyOnTheLoginPageLogsTheDeviceGuestIn() {
        ArcSDK.getInstance().doLogin(game, heard, false);
        AndroidHost.settle();

        assertTrue(reply(view(AndroidHost.top(), null, "webview"), "pwearc://loginstatus-guest:"));
        AndroidHost.settleUntil(() -> !heard.calls.isEmpty());
        UserInfo account = ArcSDK.getInstance().getCurrentAccount(game);
        assertEquals(UserType.Guest, account.getUserType());
        assertTrue(server.isGameTokenValid(account.getGameToken()));
        assertEquals(List.of("login " + account.getGameUid()), heard.calls);
        AndroidHost.settle();
        assertSame(game, AndroidHost.top());
    }

    /**
     * Auto login with a stored account: the server validates its token and the login is reported
     * without a screen; once the user was signed in elsewhere (20004) the login screen opens.
     */
    @Test
    public void autoLoginValidatesTheStoredAccountElseOpensTheLoginScreen() {
        UserInfo stored = Heard.signIn(game, server, "cy@example.com", "Cy");
        ArcSDK.getInstance().doLogin(game, heard, true);
        AndroidHost.settleUntil(() -> !heard.calls.isEmpty());
        assertEquals(List.of("login " + stored.getGameUid()), heard.calls);
        assertSame(game, AndroidHost.top());

        server.loginElsewhere(stored.getGameUid());
        heard.calls.clear();
        ArcSDK.getInstance().doLogin(game, heard, true);
        AndroidHost.settleUntil(() -> AndroidHost.top() instanceof ActivityLogin);
        assertEquals(1, heard.calls.size());
        assertTrue(heard.calls.get(0).startsWith("login failed "));
    }
}
