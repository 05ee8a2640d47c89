/*
 * A singleton that gets a Cloud Messaging registration id for a project number and keeps it in the
 * private arc_gcm preferences. Once an id is stored, startWork returns at once, so the network
 * registration repeats only while no id has been kept.
 */
package com.dordenix.arc.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dordenix.arc.common.ArcLog;

import java.io.IOException;

/**
 * Registers the device with Google Cloud Messaging once and keeps the registration id.
 */
public class GCMHelper {
    private static final String TAG = "GCMHelper";
    private static final GCMHelper INSTANCE = new GCMHelper();
    private static final String PREFERENCES_NAME = "arc_gcm";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private GCMHelper() {
    }

    public static GCMHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Registers off the main thread unless a registration id is already kept.
     */
    public void startWork(Activity activity, final String projectNumber) {
        // The application context is used so that the background thread does not hold on to the
        // activity.
        final Context context = activity.getApplicationContext();
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // An empty string counts the same as no stored id. A failed registration stores nothing,
        // so the next call tries again.
        if (!TextUtils.isEmpty(preferences.getString(KEY_REGISTRATION_ID, ""))) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // register blocks on the network, so it runs on its own thread; an IOException
                    // leaves the preferences unchanged.
                    String registrationId = GoogleCloudMessaging.getInstance(context).register(projectNumber);
                    preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
                    ArcLog.debug(TAG, "registration id: " + registrationId);
                } catch (IOException e) {
                    ArcLog.warn(TAG, "GCM registration failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
