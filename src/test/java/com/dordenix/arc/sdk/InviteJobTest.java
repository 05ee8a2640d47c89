/*
 * Checks inviting friends by SMS and e-mail. An empty or null message is refused with a toast and
 * no listener call. A real message starts the sending app and reports success, with no result ever
 * delivered back from that app.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 14: invites by SMS and e-mail open the sender app and report success; an empty message
 * shows a toast and reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {

    @Test
    public void invitesReachListenerAndEmptyMessageToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<String>();
        ArcSDK.OnInviteFriendListener listener = new ArcSDK.OnInviteFriendListener() {
            @Override
            public void onInviteSuccess(String inviteFriendsList) {
                heard.add(inviteFriendsList);
            }

            @Override
            public void onInviteFailed(String message) {
                heard.add("failed " + message);
            }
        };
        ArcSDK sdk = ArcSDK.getInstance();

        // The empty string and null are both refused.
        sdk.inviteFromSMS(activity, "", listener);
        sdk.inviteFromEmail(activity, null, listener);
        assertEquals(2, ShadowToast.shownToastCount());
        // Two toasts, one per refused call, and the latest says the message is empty.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("empty"));
        assertTrue(heard.isEmpty());

        sdk.inviteFromSMS(activity, "Play with me", listener);
        // The SMS invite is an smsto intent with the message in its sms_body extra.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Play with me", sms.getStringExtra("sms_body"));
        sdk.inviteFromEmail(activity, "Play with me", listener);
        // The e-mail intent is wrapped in a chooser, so it is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Play with me", email.getStringExtra(Intent.EXTRA_TEXT));
        // Each invite reports "Invite Success" as soon as its intent is started.
        assertEquals(Arrays.asList("Invite Success", "Invite Success"), heard);
    }
}
