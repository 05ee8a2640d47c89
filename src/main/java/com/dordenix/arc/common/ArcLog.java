/*
 * Wraps android.util.Log behind one static debug switch. d and log only forward to debug, so every
 * debug-level line passes the same check.
 */
package com.dordenix.arc.common;

import android.util.Log;

/**
 * SDK log. Debug lines are written only in debug mode; warnings and errors always.
 */
public final class ArcLog {
    /**
     * Static and false until setDebugMode is called, so debug output stays off for the whole
     * process by default.
     */
    private static boolean debugMode = false;

    public static void setDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    public static void debug(String tag, String message) {
        if (debugMode) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
