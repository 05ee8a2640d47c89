package com.melmemex.sdk_oversea.pay.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the pay module, shown with the application context.
 */
public final class ToastManager {
    private final Context context;

    private ToastManager(Context context) {
        this.context = context;
    }

    /**
     * A light object over the given context's application context (no state is kept between calls).
     */
    public static ToastManager getInstance(Context context) {
        return new ToastManager(context.getApplicationContext());
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLong(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
