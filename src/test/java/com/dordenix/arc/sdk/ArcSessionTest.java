/*
 * Runs the SDK's session calls against the test server returned by AndroidHost.prepare, with a
 * fresh server and launched ExampleActivity for each test. Login and logout callbacks are recorded
 * as strings in heard, and settleUntilHeard runs pending work until the first one arrives. Users
 * are signed in either by guest quick login, which clears heard afterwards, or through the login
 * page with Heard.signIn. Results are checked both on the stored account and on the server, whose
 * token checks show whether a call reached it.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.standin.StandInServer;
import com.dordenix.arc.ui.Heard;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Guest login, logout and keep-alive against the stand-in Arc server, and the token, cancel and
 * offline branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ArcSessionTest {
    /**
     * Callbacks in arrival order; tests read index 0 as the first call after their own step.
     */
    private final List<String> heard = new ArrayList<String>();
    private StandInServer server;
    private Activity game;

    private final ArcSDK.OnArcLoginListener loginListener = new ArcSDK.OnArcLoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            heard.add("login " + userInfo.getGameUid());
        }

        @Override
        public void onLoginFailed(String failedMsg) {
            heard.add("login failed " + failedMsg);
        }

        @Override
        public void onCancelLogin() {
            heard.add("login cancelled");
        }
    };

    private final ArcSDK.OnArcLogoutListener logoutListener = new ArcSDK.OnArcLogoutListener() {
        @Override
        public void onLogoutSuccess() {
            heard.add("logout");
        }

        @Override
        public void onLogoutFailed() {
            heard.add("logout failed");
        }

        @Override
        public void onCancelLogout() {
            heard.add("logout cancelled");
        }
    };

    @Before
    public void setUp() {
        server = AndroidHost.prepare();
        game = AndroidHost.launch(ExampleActivity.class);
    }

    /**
     * Returns the account only while it is the current login; after a logout it is null.
     */
    private Account storedAccount() {
        return AccountManager.getInstance().getAccount(game);
    }

    private void settleUntilHeard() {
        AndroidHost.settleUntil(() -> !heard.isEmpty());
    }

    /**
     * heard is cleared so the test's next step is the first entry.
     */
    private Account loginAsGuest() {
        assertTrue(ArcSDK.getInstance().guestUserQuickLogin(game, loginListener));
        settleUntilHeard();
        heard.clear();
        return storedAccount();
    }

    /** An Arc user signed in through the login page. */
    private Account loginOnThePage() {
        Heard.signIn(game, server, "ada@example.com", "Ada");
        return storedAccount();
    }

    @Test
    public void guestQuickLoginStoresTheDeviceGuest() {
        assertTrue(ArcSDK.getInstance().guestUserQuickLogin(game, loginListener));
        settleUntilHeard();
        Account account = storedAccount();
        // The uid given to the listener is the stored account's user id.
        assertEquals("login " + account.getUserId(), heard.get(0));
        assertEquals(UserType.Guest.getUserTypeId(), account.getUserType());
        // The server accepts the game token it issued to the guest.
        assertTrue(server.isGameTokenValid(account.getGameToken()));
    }

    @Test
    public void logoutSignsTheTokenOutOnTheServer() {
        Account account = loginOnThePage();
        ArcSDK.getInstance().doLogout(game, logoutListener);
        settleUntilHeard();
        assertEquals("logout", heard.get(0));
        assertNull(AccountManager.getInstance().getCurrentAccount(game));
        // The server no longer accepts the token, so the logout reached it.
        assertFalse(server.isGameTokenValid(account.getGameToken()));
    }

    @Test
    public void resumeLogsOutAUserSignedInElsewhere() {
        Account account = loginOnThePage();
        ArcSDK.getInstance().setLogoutLisener(game, logoutListener);
        // The server marks the user as signed in somewhere else; the check on resume finds this
        // and calls the listener set with setLogoutLisener.
        server.loginElsewhere(account.getUserId());
        ArcSDK.getInstance().onResume(game);
        settleUntilHeard();
        assertEquals("logout", heard.get(0));
        assertNull(storedAccount());
    }

    @Test
    public void resumeRenewsATokenTheServerDoesNotKnow() {
        Account guest = loginAsGuest();
        guest.setGameToken("unknown");
        // The unknown token is stored so the resume check sends it.
        AccountManager.getInstance().updateAccount(game, guest);
        ArcSDK.getInstance().onResume(game);
        // Waits until the stored token is one the server accepts; the unchanged user id shows the
        // same guest was renewed, not a new guest made.
        AndroidHost.settleUntil(() -> server.isGameTokenValid(storedAccount().getGameToken()));
        assertEquals(guest.getUserId(), storedAccount().getUserId());
    }

    @Test
    public void statusCheckRenewsAnExpiredToken() {
        String expired = loginAsGuest().getGameToken();
        // The token is expired on the server; the status check renews it and still reports true.
        server.expireGameToken(expired);
        ArcSDK.getInstance().getLoginStatus(game, isLogin -> heard.add("status " + isLogin));
        settleUntilHeard();
        assertEquals("status true", heard.get(0));
        assertNotEquals(expired, storedAccount().getGameToken());
        assertTrue(server.isGameTokenValid(storedAccount().getGameToken()));
    }

    @Test
    public void cancellingTheLoadingDialogCancelsTheLogout() {
        loginOnThePage();
        // The server holds its answers so the loading dialog is still showing when it is
        // cancelled.
        server.holdAnswers(true);
        try {
            ArcSDK.getInstance().doLogout(game, logoutListener);
            ShadowDialog.getLatestDialog().cancel();
            settleUntilHeard();
        } finally {
            // Answers are released even if the wait fails.
            server.holdAnswers(false);
        }
        // Lets the held logout answer arrive; it adds no second callback, and the account stays
        // stored.
        AndroidHost.settle();
        assertEquals(List.of("logout cancelled"), heard);
        assertNotNull(storedAccount());
    }

    @Test
    public void offlineLogoutAndStatusCheckFailWithoutReachingTheServer() {
        Account account = loginOnThePage();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A null active network makes both calls below fail before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ArcSDK.getInstance().doLogout(game, logoutListener);
        ArcSDK.getInstance().getLoginStatus(game, isLogin -> heard.add("status " + isLogin));
        AndroidHost.settle();
        // Both fail in call order, and the server still accepts the token, so neither reached it.
        assertEquals(List.of("logout failed", "status false"), heard);
        assertNotNull(storedAccount());
        assertTrue(server.isGameTokenValid(account.getGameToken()));
    }
}
