/*
 * Forwards the host activity's lifecycle and floating-button calls to FloatViewManager, OneSignal
 * and the Facebook app events logger. onResume shows the float view, activates event logging and
 * asks SDKCore to keep the login alive; onPause reverses all but the keep-alive, hiding the view
 * without animation.
 */
package com.dordenix.arc.sdk;

import android.content.Context;

import com.facebook.AppEventsLogger;
import com.onesignal.OneSignal;
import com.dordenix.arc.common.NetworkUtil;
import com.dordenix.arc.ui.floatview.FloatViewManager;

public class GameSystemI implements IGameSystem {

  @Override
  public void startFloatView(Context context) {
    FloatViewManager.getInstance().show(context);
  }

  @Override
  public void startFloatView(Context context, float x, float y) {
    // The positioned variant also passes SDKCore's setting for whether the view adsorbs while it
    // is moved.
    FloatViewManager.getInstance().show(context, x, y, SDKCore.getInstance().getFloatViewCanAdsorbMove(context));
  }

  @Override
  public void stopFloatView(Context context, boolean animation) {
    FloatViewManager.getInstance().hide(context, animation);
  }

  @Override
  public void onResume(Context context) {
    OneSignal.onResumed();
    startFloatView(context);
    AppEventsLogger.activateApp(context);
    SDKCore.getInstance().keepLoginAlive(context);
  }

  @Override
  public void onPause(Context context) {
    OneSignal.onPaused();
    stopFloatView(context, false);
    AppEventsLogger.deactivateApp(context);
  }

  @Override
  public int getNetworkType(Context context) {
    return NetworkUtil.getInstance(context).getNetworkType();
  }
}
