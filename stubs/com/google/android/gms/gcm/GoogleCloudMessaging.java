/*
 * Stand-in for Google Play services' GoogleCloudMessaging (push service): there is no push service
 * here, so register makes a registration id for the sender ids and keeps it, answering the same id
 * for the same senders on this device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final SharedPreferences preferences;

    private GoogleCloudMessaging(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String senders = TextUtils.join(",", senderIds);
        synchronized (GoogleCloudMessaging.class) {
            String registrationId = preferences.getString(senders, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(senders, registrationId).commit();
            }
            return registrationId;
        }
    }
}
