/*
 * Answers connectivity questions for one context. getInstance builds a new object on every call,
 * and each query asks the ConnectivityManager again, so a result reflects only the moment of the
 * call.
 */
package com.dordenix.arc.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network of the given context.
 */
public final class NetworkUtil {
    private Context context;

    private NetworkUtil(Context context) {
        this.context = context;
    }

    public static NetworkUtil getInstance(Context context) {
        return new NetworkUtil(context);
    }

    /**
     * The ConnectivityManager type of the connected network, or -1 when offline.
     */
    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is still connecting both give -1.
        // isNetworkConnected and its two aliases all rest on this value.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public boolean isNetworkConnected() {
        return getNetworkType() != -1;
    }

    public boolean isConnected() {
        return isNetworkConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }
}
