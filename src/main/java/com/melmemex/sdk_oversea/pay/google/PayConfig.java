/*
 * Holds the game's payment settings, set through setters before PayService.init. NetworkConfig
 * reads debugMode to choose the pay host, and OrderRequest sends appId, channelId, deviceId and
 * hasPaymentNotifyURL from the PayConfig that PayManager holds.
 */
package com.melmemex.sdk_oversea.pay.google;

import android.content.Context;

/**
 * The game's settings for payment, handed to PayService.init.
 */
public class PayConfig {
    private int appId;
    private int channelId;
    private String appSecret;
    private Context context;
    private String deviceId;
    private boolean debugMode;
    /**
     * OrderRequest sends this flag to the pay server as "1" or "0".
     */
    private boolean hasPaymentNotifyURL;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so the config never holds on to an activity;
        // passing null throws here.
        this.context = context.getApplicationContext();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean hasPaymentNotifyURL() {
        return hasPaymentNotifyURL;
    }

    public void setHasPaymentNotifyURL(boolean hasPaymentNotifyURL) {
        this.hasPaymentNotifyURL = hasPaymentNotifyURL;
    }
}
