/*
 * Stand-in for the Helpshift Android SDK (support service): there is no support service here, so
 * install does nothing.
 */
package com.helpshift;

import android.app.Application;

public class Helpshift {
    public static void install(Application application, String apiKey, String domain, String appId) {
    }
}
