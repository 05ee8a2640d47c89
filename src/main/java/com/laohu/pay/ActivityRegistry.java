package com.laohu.pay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment activities alive now: each registers in onCreate and unregisters in onDestroy.
 */
public final class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
