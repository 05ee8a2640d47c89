/*
 * Checks that ArcSDK's login status follows the stored current-login flag, not whether an account
 * exists. It is false before any sign-in and true after Heard.signIn. After AccountManager logs
 * the current account out it is false again, while getCurrentAccount still returns the same game
 * uid. Both the direct getLoginStatus and its callback form are used, and the callback's answers
 * collect in order in the heard list.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.standin.StandInServer;
import com.dordenix.arc.ui.Heard;
import com.selvelin.pocketgothic.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: login status and the current account; logged in only with the current-login flag 1.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStatusJobTest {

    @Test
    public void statusFollowsTheCurrentLoginFlag() {
        StandInServer server = AndroidHost.prepare();
        Activity activity = AndroidHost.launch(Activity.class);
        ArcSDK sdk = ArcSDK.getInstance();
        final List<Boolean> heard = new ArrayList<Boolean>();
        ArcSDK.OnLoginStatus status = new ArcSDK.OnLoginStatus() {
            @Override
            public void onLoginStatus(boolean isLogin) {
                heard.add(isLogin);
            }
        };
        assertFalse(sdk.getLoginStatus(activity));

        UserInfo user = Heard.signIn(activity, server, "ann@example.com", "Ann");
        assertTrue(sdk.getLoginStatus(activity));
        assertEquals("Ann", sdk.getCurrentAccount(activity).getDisplayName());
        sdk.getLoginStatus(activity, status);
        // The callback answer is awaited rather than read at once, so heard holds its first entry
        // before index 0 is checked.
        AndroidHost.settleUntil(() -> heard.size() == 1);
        assertEquals(Boolean.TRUE, heard.get(0));

        // Signed out here (as keepLoginAlive does on 20004): the account stays, logged out.
        AccountManager.getInstance().logoutCurrentAccount(activity);
        assertFalse(sdk.getLoginStatus(activity));
        // Logging out clears only the flag; the account record, compared by game uid, is still the
        // one signed in above.
        assertEquals(user.getGameUid(), sdk.getCurrentAccount(activity).getGameUid());
        sdk.getLoginStatus(activity, status);
        assertEquals(Boolean.FALSE, heard.get(1));
    }
}
