/*
 * Stand-in for the Helpshift Android SDK (support service): there is no support service here, so
 * install only keeps the application and the keys it was given.
 */
package com.helpshift;

import android.app.Application;

public class Helpshift {
    private static Application application;
    private static String apiKey;
    private static String domain;
    private static String appId;

    public static void install(Application application, String apiKey, String domain, String appId) {
        Helpshift.application = application;
        Helpshift.apiKey = apiKey;
        Helpshift.domain = domain;
        Helpshift.appId = appId;
    }
}
