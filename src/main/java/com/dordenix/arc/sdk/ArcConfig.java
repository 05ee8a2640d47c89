/*
 * Holds the SDK's startup settings: ArcConfig exposes only getters, and its fields are filled by
 * Builder.build, which copies each builder field into a fresh instance. Callers chain the
 * Builder's config methods, each of which returns the same builder, then call build and pass the
 * result to the SDK's initConfig or updateConfig. ScreenOrientation converts in both directions
 * between its constants and Android's ActivityInfo orientation ints.
 */
package com.dordenix.arc.sdk;

import android.content.pm.ActivityInfo;

import com.onesignal.OneSignal;
import com.dordenix.arc.bean.AppInfo;
import com.dordenix.arc.bean.HelpshiftInfo;
import com.dordenix.arc.bean.NotificationInfo;
import com.dordenix.arc.bean.Proguard;

public class ArcConfig implements Proguard {

    /**
     * Each constant carries the ActivityInfo orientation int that getOrientation() returns, so
     * callers can pass it straight to Activity.setRequestedOrientation.
     */
    public enum ScreenOrientation implements Proguard {
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
        SENSOR_LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        private final int mOrientation;

        private ScreenOrientation(int orientation) {
            this.mOrientation = orientation;
        }

        public final int getOrientation() {
            return this.mOrientation;
        }

        /**
         * Reverse lookup from an ActivityInfo int; any value other than the three handled ones
         * falls back to LANDSCAPE, e.g. SCREEN_ORIENTATION_REVERSE_LANDSCAPE yields LANDSCAPE,
         * never null.
         */
        public static ScreenOrientation getOrientation(int orientation) {
            ScreenOrientation value = LANDSCAPE;

            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
                    value = LANDSCAPE;
                } break;

                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: {
                    value = SENSOR_LANDSCAPE;
                } break;

                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
                    value = PORTRAIT;
                } break;
            }

            return value;
        }
    }

    /**
     * Defaults here apply only to an ArcConfig made with the public constructor; Builder.build
     * overwrites every field with the builder's own values.
     */
    private boolean mIsDebugMode;
    private boolean mCanAdsorbMove = true;
    private boolean mUsePhoneStatePermission = true;
    private AppInfo mAppInfo;
    /**
     * A bare ArcConfig defaults to SENSOR_LANDSCAPE, while one from Builder defaults to LANDSCAPE
     * unless configScreenOrientation is called.
     */
    private ScreenOrientation mScreenOrientation = ScreenOrientation.SENSOR_LANDSCAPE;
    private boolean mIsFullScreen = true;
    private HelpshiftInfo mHelpshiftInfo;
    private NotificationInfo mOneSignalInfo;
    private String mGoogleProjectNumber;
    private String mRegion = "EN";
    /**
     * Defaults to false on a bare ArcConfig but to true through Builder, so the two creation paths
     * differ unless configHasPaymentNotifyURL is called.
     */
    private boolean mHasPaymentNotifyURL;
    private boolean mBackPressed = false;

    public ArcConfig() {
    }

    public HelpshiftInfo getHelpshiftInfo() {
        return mHelpshiftInfo;
    }

    public NotificationInfo getOneSignalInfo() {
        return mOneSignalInfo;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public boolean getCanAdsorbMove() {
        return this.mCanAdsorbMove;
    }

    public ScreenOrientation getScreenOrientation() {
        return this.mScreenOrientation;
    }

    public boolean isFullScreen() {
        return this.mIsFullScreen;
    }

    public String getGoogleProjectNumber() {
        return this.mGoogleProjectNumber;
    }

    public boolean isDebugMode() {
        return this.mIsDebugMode;
    }

    public boolean isUsePhoneStatePermission() {
        return this.mUsePhoneStatePermission;
    }

    public boolean hasPaymentNotifyURL() {
        return this.mHasPaymentNotifyURL;
    }

    public String getRegion() {
        return this.mRegion;
    }

    public boolean isBackPressed() {
        return this.mBackPressed;
    }

    /**
     * Collects settings through chained config calls. Object fields such as mAppInfo,
     * mHelpshiftInfo, mOneSignalInfo and mGoogleProjectNumber stay null until their config method
     * is called, and null is passed on to the built config.
     */
    public static class Builder implements Proguard {
        private boolean mIsDebugMode = false;
        private boolean mCanAdsorbMove = true;
        private boolean mUsePhoneStatePermission = true;
        private AppInfo mAppInfo;
        private ScreenOrientation mScreenOrientation = ScreenOrientation.LANDSCAPE;
        private HelpshiftInfo mHelpshiftInfo;
        private NotificationInfo mOneSignalInfo;
        private String mGoogleProjectNumber;
        private boolean mIsFullScreen = true;
        private String mRegion = "EN";
        private boolean mHasPaymentNotifyURL = true;
        private boolean mBackPressed = false;

        /**
         * Object fields are copied by reference, so a built config shares its AppInfo,
         * HelpshiftInfo and NotificationInfo instances with this builder.
         */
        public ArcConfig build() {
            ArcConfig result = new ArcConfig();
            result.mIsDebugMode = mIsDebugMode;
            result.mCanAdsorbMove = mCanAdsorbMove;
            result.mUsePhoneStatePermission = mUsePhoneStatePermission;
            result.mAppInfo = mAppInfo;
            result.mScreenOrientation = mScreenOrientation;
            result.mIsFullScreen = mIsFullScreen;
            result.mHelpshiftInfo = mHelpshiftInfo;
            result.mOneSignalInfo = mOneSignalInfo;
            result.mGoogleProjectNumber = mGoogleProjectNumber;
            result.mRegion = mRegion;
            result.mHasPaymentNotifyURL = mHasPaymentNotifyURL;
            result.mBackPressed = mBackPressed;
             return result;
        }

        public Builder configDebugMode(boolean isDebugMode) {
            mIsDebugMode = isDebugMode;
            return this;
        }

        /**
         * Creates the AppInfo only on the first call and updates it in place afterwards; because
         * build shares the reference, a later call also changes the AppInfo of configs already
         * built from this builder.
         */
        public Builder configAppInfo(int appId, int channelId, String appSecret) {
            if (mAppInfo == null) {
                mAppInfo = new AppInfo();
            }
            mAppInfo.setAppId(appId);
            mAppInfo.setChannelId(channelId);
            mAppInfo.setAppSecret(appSecret);
            return this;
        }

        public Builder configFloatViewCanAdsorbMove(boolean canAdsorbMove) {
            mCanAdsorbMove = canAdsorbMove;

            return this;
        }

        public Builder configScreenOrientation(ScreenOrientation screenOrientation) {
            mScreenOrientation = screenOrientation;
            return this;
        }

        /**
         * Replaces any earlier Helpshift settings with a new HelpshiftInfo; GameAppI installs
         * Helpshift only when this has been called.
         */
        public Builder configHelpshift(String apiKey, String domain, String appId) {
            mHelpshiftInfo = new HelpshiftInfo(apiKey, domain, appId);
            return this;
        }

        /**
         * The title, body and handler are passed by GameAppI to OneSignal.init; leaving this
         * uncalled skips OneSignal setup entirely.
         */
        public Builder configOneSignalInfo(String title, String body, OneSignal.NotificationOpenedHandler handler) {
            mOneSignalInfo = new NotificationInfo(title, body, handler);
            return this;
        }

        public Builder configFullScreen(boolean isFullScreen) {
            mIsFullScreen = isFullScreen;
            return this;
        }

        /**
         * GameAppI starts GCM only when this number is set and not empty.
         */
        public Builder configGoogleProjectNumber(String number) {
            mGoogleProjectNumber = number;
            return this;
        }

        public Builder configUsePhoneStatePermission(boolean enable) {
            mUsePhoneStatePermission = enable;
            return this;
        }

        /**
         * Stored as given, replacing the default "EN".
         */
        public Builder configRegion(String region) {
            mRegion = region;
            return this;
        }

        public Builder configHasPaymentNotifyURL(boolean hasPaymentNotifyURL) {
            mHasPaymentNotifyURL = hasPaymentNotifyURL;
            return this;
        }

        public Builder configBackPressed(boolean isBackPressed) {
            mBackPressed = isBackPressed;
            return this;
        }
    }
}
