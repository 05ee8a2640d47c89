/*
 * Holds the app's id, channel id and secret as plain fields. The ints start at 0 and appSecret
 * starts at null until set.
 */
package com.dordenix.arc.bean;

/**
 * The game's ids and secret on the Arc platform.
 */
public class AppInfo {
    private int appId;
    private int channelId;
    private String appSecret;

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
}
