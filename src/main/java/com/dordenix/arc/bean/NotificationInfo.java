/*
 * Holds a notification's title and body together with the OneSignal handler to run when it is
 * opened. The constructor sets all three fields, and only getters read them afterward.
 */
package com.dordenix.arc.bean;

import com.onesignal.OneSignal;

public final class NotificationInfo {
    private String title;
    private String body;
    private OneSignal.NotificationOpenedHandler openedHandler;

    public NotificationInfo(String title, String body, OneSignal.NotificationOpenedHandler openedHandler) {
        this.title = title;
        this.body = body;
        this.openedHandler = openedHandler;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getBody() {
        return this.body;
    }

    public final OneSignal.NotificationOpenedHandler getOpenedHandler() {
        return this.openedHandler;
    }
}
