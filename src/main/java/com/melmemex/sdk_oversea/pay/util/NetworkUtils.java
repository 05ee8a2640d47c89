package com.melmemex.sdk_oversea.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the pay requests.
 */
public final class NetworkUtils {
    private final Context context;

    private NetworkUtils(Context context) {
        this.context = context;
    }

    /**
     * A light object over the given context's application context (no state is kept between calls).
     */
    public static NetworkUtils getInstance(Context context) {
        return new NetworkUtils(context.getApplicationContext());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
