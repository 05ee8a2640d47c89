/*
 * Checks that getFBKeyHash logs the Facebook key hash of the app's signing certificate. The test
 * installs a known signature on the package, works out the expected hash itself, and looks for it
 * among the messages logged under the KeyHash tag.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.Base64;

/**
 * Job 15: the Facebook key hash of the app's signing certificate is logged.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookKeyHashJobTest {

    @Test
    public void keyHashIsLogged() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An installed app is always signed; Robolectric's package has no signature of its own.
        Signature signature = new Signature("308201a2a0030201020204");
        // The signature is placed in the package info that the package manager hands to the SDK.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
                activity.getPackageName()).signatures = new Signature[] {signature};
        // The expected value is the SHA digest of the signature bytes in standard Base64.
        String expected = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA").digest(signature.toByteArray()));

        ArcSDK.getInstance().getFBKeyHash(activity);

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KeyHash")) {
            // The message ends with a newline, and any matching item under the tag is enough.
            logged |= item.msg.equals("KeyHash = " + expected + "\n");
        }
        assertTrue(logged);
    }
}
