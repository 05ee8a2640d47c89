/*
 * Checks that initConfig saves its config so that a restart can read it back. A restart is
 * imitated by clearing SDKCore's cached config through reflection, so the getters that follow must
 * load what was stored. The device id read through SDKCore must match the one from BadgeManager.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.dordenix.arc.manager.BadgeManager;
import com.selvelin.pocketgothic.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Job 1: the config given to initConfig is saved and found again after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobTest {

    @Before
    public void setUp() {
        AndroidHost.prepare();
    }

    /** A restart: SDKCore forgets its cached config and must load the stored one. */
    private static void forgetCachedConfig() throws Exception {
        // mArcConfig is private, so it is reached by reflection and set to null on the singleton.
        Field field = SDKCore.class.getDeclaredField("mArcConfig");
        field.setAccessible(true);
        field.set(SDKCore.getInstance(), null);
    }

    @Test
    public void configSurvivesRestart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArcSDK sdk = ArcSDK.getInstance();
        forgetCachedConfig();
        // With the cache cleared and no config saved yet, the app id reads as 0.
        assertEquals(0, sdk.getAppId(activity));

        sdk.initConfig(activity, new ArcConfig.Builder()
                .configAppInfo(1234, 56, "secret")
                .configRegion("DE")
                .configScreenOrientation(ArcConfig.ScreenOrientation.PORTRAIT)
                .configFullScreen(false)
                .configFloatViewCanAdsorbMove(false)
                .build());
        // Cleared again after init, so the checks below read the saved config, not the cached
        // object.
        forgetCachedConfig();

        assertEquals(1234, sdk.getAppId(activity));
        assertEquals(56, sdk.getChannelId(activity));
        SDKCore core = SDKCore.getInstance();
        assertEquals("DE", core.getRegion(activity));
        // The PORTRAIT option is returned as the matching ActivityInfo orientation constant.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, core.getScreenOrientation(activity));
        assertFalse(core.isFullScreen(activity));
        assertFalse(core.getFloatViewCanAdsorbMove(activity));
        String deviceId = BadgeManager.getInstance().getDeviceId(activity);
        // A non-empty device id is made even though the config gives none.
        assertTrue(deviceId.length() > 0);
        assertEquals(deviceId, core.getDeviceID(activity));
    }
}
