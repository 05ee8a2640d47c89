package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Configuration and id lookups of the SDK.
 */
public interface IGameApp {
    void initConfig(Activity activity, ArcConfig config);

    void updateConfig(Activity activity, ArcConfig config);

    int getAppId(Context context);

    int getChannelId(Context context);
}
