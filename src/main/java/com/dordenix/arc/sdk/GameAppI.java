/*
 * Implements the app-setup part of the SDK facade. initConfig and updateConfig check their
 * arguments, then run one shared sequence that hands the config to SDKCore and sets up Google
 * payment, Helpshift, GCM and OneSignal from it. Only initConfig also ensures that Vitamio is
 * initialized. App and channel ids are read back from SDKCore rather than from the config.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.helpshift.Helpshift;
import com.laohu.pay.PayService;
import com.onesignal.OneSignal;
import com.melmemex.sdk_oversea.pay.google.PayConfig;
import com.melmemex.sdk_oversea.pay.core.PayHelper;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.dordenix.arc.bean.HelpshiftInfo;
import com.dordenix.arc.bean.NotificationInfo;
import com.dordenix.arc.common.StringUtils;
import com.dordenix.arc.common.VitamioInitializer;
import com.dordenix.arc.gcm.GCMHelper;

public class GameAppI implements IGameApp {
    @Override
    public void initConfig(Activity activity, ArcConfig config) {
        // A null activity makes the call a silent no-op, so the null-config check is reached only
        // when an activity is supplied.
        if (activity != null) {
            if (config == null) {
                throw new IllegalArgumentException("ArcConfig is null!");
            }
            configArc(activity, config);
            VitamioInitializer.ensureInitialized(activity);
        }
    }

    @Override
    public void updateConfig(Activity activity, ArcConfig config) {
        if (activity != null) {
            if (config == null) {
                throw new IllegalArgumentException("ArcConfig is null!");
            }
            configArc(activity, config);
        }
    }

    /**
     * SDKCore receives the config before payment setup, which asks SDKCore for the device id. The
     * three optional services after it each skip themselves when their settings are absent.
     */
    private void configArc(Activity activity, ArcConfig config) {
        SDKCore.getInstance().initConfig(activity, config);
        initPayForGoogle(activity, config);
        initHelpshift(activity, config);
        initGCM(activity, config);
        initOneSignal(activity, config);
    }

    private void initHelpshift(Activity activity, ArcConfig config) {
        if (config != null) {
            HelpshiftInfo helpshiftInfo = config.getHelpshiftInfo();

            if (helpshiftInfo != null) {
                // Installs against the Application, not the Activity, so the Helpshift
                // installation is not bound to this activity's lifecycle.
                Helpshift.install(activity.getApplication(), helpshiftInfo.getApiKey(), helpshiftInfo.getDomain(), helpshiftInfo.getAppId());
            }
        }
    }

    private void initOneSignal(Activity activity, ArcConfig config) {
        if (config != null) {
            NotificationInfo notificationInfo = config.getOneSignalInfo();

            if (notificationInfo != null) {
                OneSignal.init(activity, notificationInfo.getTitle(), notificationInfo.getBody(), notificationInfo.getOpenedHandler());
                // The callback only logs the ids; registrationId is logged only when it is
                // non-null.
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

                    @Override
                    public void idsAvailable(String userId, String registrationId) {
                        Log.d("OneSignal", "User:" + userId);
                        if (registrationId != null)
                            Log.d("OneSignal", "registrationId:" + registrationId);
                    }
                });
            }

        }
    }

    private void initGCM(Activity activity, ArcConfig config) {
        if (config != null) {
            String googleProjectNumber = config.getGoogleProjectNumber();

            // Skips GCM whenever StringUtils.isEmpty reports the project number as empty,
            // including when configGoogleProjectNumber was never called.
            if (!StringUtils.isEmpty(googleProjectNumber)) {
                GCMHelper.getInstance().startWork(activity, googleProjectNumber);
            }
        }
    }

    @Override
    public int getAppId(Context context) {
        return SDKCore.getInstance().getAppId(context);
    }

    @Override
    public int getChannelId(Context context) {
        return SDKCore.getInstance().getChannelId(context);
    }

    /**
     * Requires config.getAppInfo() to be non-null, which means configAppInfo must have been called
     * on the builder, because its id, channel and secret are read without a check. Debug mode and
     * the payment-notify flag are copied from the config, and the device id comes from SDKCore.
     */
    public void initPayForGoogle(Context context, ArcConfig config) {
        new PayHelper();
        PayService payManager = PayManager.getInstance();
        PayConfig payConfig = new PayConfig();
        payConfig.setChannelId(config.getAppInfo().getChannelId());
        payConfig.setAppId(config.getAppInfo().getAppId());
        payConfig.setAppSecret(config.getAppInfo().getAppSecret());
        payConfig.setContext(context);
        payConfig.setDeviceId(SDKCore.getInstance().getDeviceID(context));
        payConfig.setDebugMode(config.isDebugMode());
        payConfig.setHasPaymentNotifyURL(config.hasPaymentNotifyURL());
        payManager.init(payConfig);
    }
}
