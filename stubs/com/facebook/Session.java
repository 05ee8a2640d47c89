/*
 * Stand-in for the Facebook Android SDK 3.x Session (sign-in service): there is no Facebook here,
 * so opening a session acts as a user who grants the permissions asked: it makes an access token
 * and reports OPENED to its callbacks on the main thread, as the real SDK calls back later.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one static active session, and for each session its callbacks (each added once), its
 * granted permissions and a state. Opening sets OPENING at once and grants later on the main
 * thread, while closing sets CLOSED at once, so an open that is still pending does nothing.
 */
public class Session {
    private static final String TOKEN_KEY = "com.facebook.Session.token";
    private static final String PERMISSIONS_KEY = "com.facebook.Session.permissions";
    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Keeps an open session's token and permissions in the bundle, for restoreSession.
     */
    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null && session.isOpened()) {
            bundle.putString(TOKEN_KEY, session.accessToken);
            bundle.putStringArrayList(PERMISSIONS_KEY, new ArrayList<String>(session.permissions));
        }
    }

    /**
     * The open session saveSession kept in the bundle, or null when it holds none.
     */
    static Session restoreSession(Bundle bundle) {
        if (bundle == null || bundle.getString(TOKEN_KEY) == null) {
            return null;
        }
        Session session = new Session();
        session.accessToken = bundle.getString(TOKEN_KEY);
        session.permissions.addAll(bundle.getStringArrayList(PERMISSIONS_KEY));
        session.state = SessionState.OPENED;
        return session;
    }

    public void openForRead(OpenRequest openRequest) {
        open(openRequest);
    }

    public void openForPublish(OpenRequest openRequest) {
        open(openRequest);
    }

    /**
     * The activity in the OpenRequest is never used and no login screen opens, so every permission
     * asked is granted.
     */
    private void open(OpenRequest openRequest) {
        addCallback(openRequest.callback);
        state = SessionState.OPENING;
        final String token = UUID.randomUUID().toString().replace("-", "");
        final List<String> asked = openRequest.permissions;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == SessionState.OPENING) {
                    accessToken = token;
                    permissions.addAll(asked);
                    changeState(SessionState.OPENED);
                }
            }
        });
    }

    /**
     * Adds the permissions to the open session and reports OPENED_TOKEN_UPDATED; the token stays.
     */
    public void requestNewPublishPermissions(final NewPermissionsRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isOpened()) {
                    for (String permission : request.permissions) {
                        if (!permissions.contains(permission)) {
                            permissions.add(permission);
                        }
                    }
                    changeState(SessionState.OPENED_TOKEN_UPDATED);
                }
            }
        });
    }

    /**
     * Only the fields are reset, because nothing here holds the token apart from a bundle that
     * saveSession may already have filled.
     */
    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        state = SessionState.CLOSED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(SessionState.CLOSED);
            }
        });
    }

    private void changeState(SessionState newState) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, null);
        }
    }

    /**
     * Logins and permission requests here need no activity of their own, so no result is ours.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public static class Builder {
        /**
         * The context is ignored in this stub.
         */
        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
