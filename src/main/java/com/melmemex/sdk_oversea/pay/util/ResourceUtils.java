package com.melmemex.sdk_oversea.pay.util;

import android.content.Context;

/**
 * Looks resources up by name in the package of the given context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
