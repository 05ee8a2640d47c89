/*
 * Shows a short toast with the given text on the given context.
 */
package com.dordenix.arc.common;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
