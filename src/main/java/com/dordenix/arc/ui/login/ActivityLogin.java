/*
 * Opens the login screen by pointing the intent built by ActivityContainer.createIntent at this
 * class.
 */
package com.dordenix.arc.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordenix.arc.ui.ActivityContainer;

/**
 * The login screen: an ActivityContainer of its own, hosting the given login fragment.
 */
public class ActivityLogin extends ActivityContainer {

    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = createIntent(context, fragmentClass);
        // setClass aims the intent at this activity and keeps whatever createIntent put in it.
        intent.setClass(context, ActivityLogin.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
