/*
 * Resolves resources by name and type against the running package's resources, instead of through
 * compiled R ids.
 */
package com.dordenix.arc.common;

import android.content.Context;

/**
 * Looks the running package's resources up by name.
 */
public final class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no such resource exists. getString and getColor then throw
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name, "color"));
    }
}
