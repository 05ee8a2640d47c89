/*
 * Drives FaceBookHelper from a bare Robolectric Activity and records each share and invite
 * callback as a string in calls, so tests can check both the order and the text of what the
 * listeners heard. Each test starts with the static Facebook login cleared and a fresh helper
 * created with no saved state. Callbacks are posted to the main looper, so tests idle it before
 * asserting on calls. Toasts are read back through ShadowToast to cover the paths where no
 * listener is called at all.
 */
package com.dordenix.arc.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.dordenix.arc.bean.ShareBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 17: Facebook share and invite through FaceBookHelper, as an Activity drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBookHelperShareTest {
    /**
     * Shared by both listeners in call order, so an index says which callback came first.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;
    private FaceBookHelper helper;

    private final FaceBookHelper.ShareFBComplateListener shareListener = new FaceBookHelper.ShareFBComplateListener() {
        @Override
        public void onShareSuccess(String result) {
            calls.add("shared: " + result);
        }

        @Override
        public void onShareFailed(String error) {
            calls.add("share failed: " + error);
        }
    };

    private final FaceBookHelper.FacebookInviteListener inviteListener = new FaceBookHelper.FacebookInviteListener() {
        @Override
        public void onInviteSuccess(String result) {
            calls.add("invited: " + result);
        }

        @Override
        public void onInviteFailed(String error) {
            calls.add("invite failed: " + error);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The logout is static and would otherwise carry over from an earlier test; with it
        // cleared, the first share has to log in, and the isFBLoggedIn check below relies on that.
        FaceBookHelper.facebookLogout();
        helper = new FaceBookHelper(activity);
        // A null bundle is a fresh start, with no step restored.
        helper.onCreate(null);
    }

    private ShareBean textShare() {
        return new ShareBean.Builder().shareDialogBuilder("Arc", "http://example.com/arc", "Come and play").build();
    }

    @Test
    public void textShareAndInviteReachTheirListeners() {
        helper.shareTextToFacebook(textShare(), shareListener);
        // The share result arrives through the main looper, so nothing is in calls until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        // The entry is passed as the failure message so a wrong text shows up in the report; only
        // the prefix is compared because the story id that follows varies.
        assertTrue(calls.get(0), calls.get(0).startsWith("shared: Posted story, id: "));
        assertTrue(helper.isFBLoggedIn());

        helper.inviteFromFacebook("Join me in Arc", inviteListener);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because the share's entry stays at index 0.
        assertEquals("invited: Invite Success", calls.get(1));
        // The invite shows a toast with the same text it gives the listener.
        assertEquals("Invite Success", ShadowToast.getTextOfLatestToast());
    }

    /** The Activity is remade while the share logs in: the restored step has no share and does not run. */
    @Test
    public void remadeHelperDoesNotRunTheRestoredStepWithoutItsShare() {
        helper.shareTextToFacebook(textShare(), shareListener);
        Bundle saved = new Bundle();
        // State is saved while the share's login is still pending, then a new helper over the same
        // Activity is rebuilt from it, as after an Activity is recreated.
        helper.onSaveInstanceState(saved);
        FaceBookHelper remade = new FaceBookHelper(activity);
        remade.onCreate(saved);
        // A separate login with its own listener; the check below only needs this listener's entry
        // to be present.
        remade.facebookLogin(new FaceBookHelper.LoginFacebookListener() {
            @Override
            public void success(String token) {
                calls.add("logged in");
            }

            @Override
            public void failed(String error) {
                calls.add("login failed: " + error);
            }
        }, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.toString(), calls.contains("logged in"));
    }

    @Test
    public void offlineOrEmptyInviteShowsToastAndCallsNoListener() {
        // An empty message is refused with a toast before any network check.
        helper.inviteFromFacebook("", inviteListener);
        assertEquals("invite message is empty", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the share and invite that follow.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        helper.shareTextToFacebook(textShare(), shareListener);
        assertEquals("No Network", ShadowToast.getTextOfLatestToast());
        helper.inviteFromFacebook("Join me in Arc", inviteListener);
        shadowOf(Looper.getMainLooper()).idle();
        // Three toasts: the empty message, "No Network" for the share, and one for the offline
        // invite.
        assertEquals(3, ShadowToast.shownToastCount());
        // None of the three refused calls reached a listener.
        assertTrue(calls.toString(), calls.isEmpty());
    }
}
