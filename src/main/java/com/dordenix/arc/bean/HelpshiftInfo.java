/*
 * Holds three strings that are passed in once and read back through getters; BadgeManager stores
 * them with the saved config and rebuilds them from it.
 */
package com.dordenix.arc.bean;

/**
 * Helpshift install settings, fixed at construction.
 */
public final class HelpshiftInfo {
    /**
     * No setter exists, so each field keeps its constructor value for the life of the object.
     */
    private String apiKey;
    private String domain;
    private String appId;

    public HelpshiftInfo(String apiKey, String domain, String appId) {
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = appId;
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getAppId() {
        return this.appId;
    }
}
