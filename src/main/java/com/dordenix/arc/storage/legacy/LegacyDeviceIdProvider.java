package com.dordenix.arc.storage.legacy;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id of older SDK versions: the raw ANDROID_ID, "" when there is none.
 */
public final class LegacyDeviceIdProvider {

    public static String getOldDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    public static String getDeviceId(Context context) {
        return getOldDeviceId(context);
    }
}
