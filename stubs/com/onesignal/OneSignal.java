/*
 * Stand-in for the OneSignal Android SDK (push service): there is no push service here.
 * idsAvailable hands back a user id made once for this device (and no registration id, as no push
 * registration happens) on the main thread once init has run.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    private static final List<IdsAvailableHandler> waiting = new ArrayList<IdsAvailableHandler>();
    private static String userId;

    public interface NotificationOpenedHandler {
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void init(Context context, String googleProjectNumber, String oneSignalAppId,
            NotificationOpenedHandler notificationOpenedHandler) {
        SharedPreferences preferences = context.getSharedPreferences("onesignal_standin", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        deliverIds();
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        waiting.add(handler);
        if (userId != null) {
            deliverIds();
        }
    }

    private static void deliverIds() {
        final List<IdsAvailableHandler> handlers = new ArrayList<IdsAvailableHandler>(waiting);
        final String id = userId;
        waiting.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IdsAvailableHandler handler : handlers) {
                    handler.idsAvailable(id, null);
                }
            }
        });
    }

    public static void onResumed() {
    }

    public static void onPaused() {
    }
}
