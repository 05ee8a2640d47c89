/*
 * Starts Vitamio's native library setup on a background AsyncTask, so that only one setup runs at
 * a time, and reports whether setup has already finished.
 */
package com.dordenix.arc.common;

import android.content.Context;
import android.os.AsyncTask;

import io.vov.vitamio.Vitamio;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VitamioInitializer {
    /**
     * Set while a background setup is running so that a second caller does not start another one;
     * cleared at the end of the task so that a later call can try again.
     */
    static final AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Returns true only if Vitamio already reports that it is set up. The call that starts setup
     * returns false, and so does every call made while setup runs, so callers find out about
     * completion by calling again later.
     */
    public static final boolean ensureInitialized(final Context context) {
        boolean initialized = false;
        if (!Vitamio.isInitialized(
                context.getApplicationContext())) {
            // compareAndSet lets exactly one of several concurrent callers start the task.
            if (initializing.compareAndSet(false, true)) {
                new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected final Boolean doInBackground(Void... params) {
                        // The native library is taken from the raw resource named "libarm", looked
                        // up by name in the app's own package.
                        Boolean success = Vitamio.initialize(context.getApplicationContext(),
                                context.getResources().getIdentifier("libarm",
                                        "raw", context.getPackageName()));
                        // Cleared whether setup succeeded or not, so a failed setup can be retried
                        // on the next call.
                        initializing.set(false);

                        return success;
                    }
                }.execute();
            }
        } else {
            initialized = true;
        }

        return initialized;
    }
}
