/*
 * Follows a Facebook login from the game's doFacebookLogin call to the stored account. The
 * listener records successes and failures in separate lists, and the test waits until either list
 * has an entry, then checks the reported user, the stored account and the server. The account must
 * carry the Facebook user type, the helper's Facebook token, and a game token the server accepts.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.business.FaceBookHelper;
import com.dordenix.arc.manager.AccountManager;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: Facebook login, from the game's call to the account saved as a Facebook user.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private final List<UserInfo> logins = new ArrayList<UserInfo>();
    private final List<String> failures = new ArrayList<String>();

    @Before
    public void setUp() {
        AndroidHost.prepare();
    }

    @Test
    public void facebookLoginSavesAFacebookAccountAndReportsSuccess() {
        ExampleActivity activity = AndroidHost.launch(ExampleActivity.class);
        // The helper is built on the same Activity that makes the call.
        ArcSDK.getInstance().doFacebookLogin(activity, new ArcSDK.OnArcLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                logins.add(userInfo);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                failures.add(errorMsg);
            }

            @Override
            public void onCancelLogin() {
                failures.add("cancelled");
            }
        }, new FaceBookHelper(activity));
        // Stopping on either list means a failure or cancel ends the wait as well as a success.
        AndroidHost.settleUntil(() -> !logins.isEmpty() || !failures.isEmpty());

        // Compared as a string so any failure text appears in the report.
        assertEquals("[]", failures.toString());
        UserInfo user = logins.get(0);
        assertEquals(UserType.FACEBOOK_User, user.getUserType());
        Account account = AccountManager.getInstance().getCurrentAccount(activity);
        // The stored account's user id is the game uid the listener was given.
        assertEquals(user.getGameUid(), account.getUserId());
        assertEquals(UserType.FACEBOOK_User.getUserTypeId(), account.getUserType());
        // The stored Facebook token is the one FaceBookHelper holds.
        assertEquals(FaceBookHelper.getFBToken(), account.getFbToken());
        assertTrue(AndroidHost.server().isGameTokenValid(account.getGameToken()));
    }
}
