/*
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper (sign-in service): follows an
 * activity's lifecycle so that there is always an active session (restored from the saved state
 * or a new, unopened one), and keeps the activity's status callback on it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = Session.restoreSession(savedInstanceState);
            if (session == null) {
                session = new Session();
            }
            Session.setActiveSession(session);
        }
        session.addCallback(callback);
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(callback);
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(callback);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Session.saveSession(Session.getActiveSession(), outState);
    }

    /**
     * Native share dialogs cannot be presented here (FacebookDialog.present fails), so no dialog
     * call is ever pending and no result is ever a dialog's.
     */
    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
    }
}
