/*
 * A singleton over the private arc_badge preferences. saveConfig writes each ArcConfig setting
 * under its own key and sets config_saved. loadConfig rebuilds a config through ArcConfig.Builder
 * only when that flag is set, so a fresh install gives null rather than defaults. Each optional
 * part (orientation, app info, support settings, notification text) is written or removed as a
 * group, and loadConfig detects it by a single marker key. The same preferences also hold the
 * advertising id, the device id and the new-games count, each read and written directly.
 */
package com.dordenix.arc.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordenix.arc.bean.AppInfo;
import com.dordenix.arc.bean.HelpshiftInfo;
import com.dordenix.arc.bean.NotificationInfo;
import com.dordenix.arc.sdk.ArcConfig;

/**
 * The SDK's preferences: the config (so it is found again after a restart), the advertising and
 * device ids, and the count of new games shown as badge.
 */
public class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();
    private static final String PREFERENCES_NAME = "arc_badge";
    /**
     * Set by saveConfig and checked first by loadConfig. Without it, a store that was never saved
     * would load as a config built wholly from defaults.
     */
    private static final String KEY_CONFIG_SAVED = "config_saved";
    private static final String KEY_AD_ID = "ad_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_NEW_GAMES_COUNT = "new_games_count";

    private BadgeManager() {
    }

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores each setting of the config. The OneSignal opened-handler cannot be stored: a loaded
     * config has its title and body only.
     */
    public void saveConfig(Context context, ArcConfig config) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(KEY_CONFIG_SAVED, true);
        editor.putBoolean("debug_mode", config.isDebugMode());
        editor.putBoolean("can_adsorb_move", config.getCanAdsorbMove());
        editor.putBoolean("use_phone_state_permission", config.isUsePhoneStatePermission());
        editor.putBoolean("full_screen", config.isFullScreen());
        editor.putBoolean("has_payment_notify_url", config.hasPaymentNotifyURL());
        editor.putBoolean("back_pressed", config.isBackPressed());
        editor.putString("region", config.getRegion());
        editor.putString("google_project_number", config.getGoogleProjectNumber());
        // A null orientation removes the key, so loadConfig passes null back to the builder
        // instead of a value left from an earlier save.
        if (config.getScreenOrientation() != null) {
            editor.putInt("screen_orientation", config.getScreenOrientation().getOrientation());
        } else {
            editor.remove("screen_orientation");
        }
        AppInfo appInfo = config.getAppInfo();
        if (appInfo != null) {
            editor.putInt("app_id", appInfo.getAppId());
            editor.putInt("channel_id", appInfo.getChannelId());
            editor.putString("app_secret", appInfo.getAppSecret());
        } else {
            // Only app_id is removed because loadConfig tests that key alone; any leftover
            // channel_id and app_secret are then never read.
            editor.remove("app_id");
        }
        HelpshiftInfo helpshiftInfo = config.getHelpshiftInfo();
        if (helpshiftInfo != null) {
            editor.putString("helpshift_api_key", helpshiftInfo.getApiKey());
            editor.putString("helpshift_domain", helpshiftInfo.getDomain());
            editor.putString("helpshift_app_id", helpshiftInfo.getAppId());
        } else {
            // As with app info, helpshift_api_key alone marks the group as present; the domain and
            // app id are read only together with it.
            editor.remove("helpshift_api_key");
        }
        NotificationInfo oneSignalInfo = config.getOneSignalInfo();
        if (oneSignalInfo != null) {
            editor.putString("one_signal_title", oneSignalInfo.getTitle());
            editor.putString("one_signal_body", oneSignalInfo.getBody());
        } else {
            // Removing the title is enough to drop the notification text on load, because the body
            // is read only when the title key exists.
            editor.remove("one_signal_title");
        }
        // Every put and remove above takes effect together in this single synchronous commit.
        editor.commit();
    }

    /**
     * The stored config, or null when none was saved.
     */
    public ArcConfig loadConfig(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (!preferences.getBoolean(KEY_CONFIG_SAVED, false)) {
            return null;
        }
        // These defaults apply only to keys missing from an otherwise saved config. For example, a
        // missing region falls back to "EN" and a missing debug flag to false.
        ArcConfig.Builder builder = new ArcConfig.Builder()
                .configDebugMode(preferences.getBoolean("debug_mode", false))
                .configFloatViewCanAdsorbMove(preferences.getBoolean("can_adsorb_move", true))
                .configUsePhoneStatePermission(preferences.getBoolean("use_phone_state_permission", true))
                .configFullScreen(preferences.getBoolean("full_screen", true))
                .configHasPaymentNotifyURL(preferences.getBoolean("has_payment_notify_url", true))
                .configBackPressed(preferences.getBoolean("back_pressed", false))
                .configRegion(preferences.getString("region", "EN"))
                .configGoogleProjectNumber(preferences.getString("google_project_number", null));
        // Testing contains keeps an absent orientation as null, instead of passing the getInt
        // fallback 0 to ScreenOrientation.getOrientation.
        if (preferences.contains("screen_orientation")) {
            builder.configScreenOrientation(ArcConfig.ScreenOrientation.getOrientation(
                    preferences.getInt("screen_orientation", 0)));
        } else {
            builder.configScreenOrientation(null);
        }
        if (preferences.contains("app_id")) {
            builder.configAppInfo(preferences.getInt("app_id", 0), preferences.getInt("channel_id", 0),
                    preferences.getString("app_secret", null));
        }
        if (preferences.contains("helpshift_api_key")) {
            builder.configHelpshift(preferences.getString("helpshift_api_key", null),
                    preferences.getString("helpshift_domain", null),
                    preferences.getString("helpshift_app_id", null));
        }
        if (preferences.contains("one_signal_title")) {
            builder.configOneSignalInfo(preferences.getString("one_signal_title", null),
                    preferences.getString("one_signal_body", null), null);
        }
        return builder.build();
    }

    public String getAdId(Context context) {
        // Returns an empty string, not null, when no advertising id has been saved; getDeviceId
        // behaves the same way for the device id.
        return getPreferences(context).getString(KEY_AD_ID, "");
    }

    public void saveAdId(Context context, String adId) {
        getPreferences(context).edit().putString(KEY_AD_ID, adId).commit();
    }

    public String getDeviceId(Context context) {
        return getPreferences(context).getString(KEY_DEVICE_ID, "");
    }

    public void saveDeviceId(Context context, String deviceId) {
        getPreferences(context).edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    /**
     * Stores the count of new games that the Home tab shows as badge.
     */
    public static void setBadgeCount(Context context, int count) {
        // Each call replaces the earlier count. getNewGamesCount returns 0 until a count has been
        // set.
        getPreferences(context).edit().putInt(KEY_NEW_GAMES_COUNT, count).commit();
    }

    /**
     * setBadgeNum and setUnreadCount are further names for setBadgeCount and write the same key.
     */
    public void setBadgeNum(Context context, int count) {
        setBadgeCount(context, count);
    }

    public static void setUnreadCount(Context context, int count) {
        setBadgeCount(context, count);
    }

    public static int getNewGamesCount(Context context) {
        return getPreferences(context).getInt(KEY_NEW_GAMES_COUNT, 0);
    }
}
