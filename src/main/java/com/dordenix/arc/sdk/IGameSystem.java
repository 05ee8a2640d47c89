package com.dordenix.arc.sdk;

import android.content.Context;

/**
 * Lifecycle, floating button and network calls of the SDK.
 */
public interface IGameSystem {
    int getNetworkType(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void startFloatView(Context context);

    void startFloatView(Context context, float x, float y);

    void stopFloatView(Context context, boolean animation);
}
