package com.melmemex.sdk_oversea.pay.util;

import android.util.Log;

/**
 * Logger of the pay module: (tag, message) pairs written to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
