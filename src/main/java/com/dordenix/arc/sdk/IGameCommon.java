/*
 * Declares the account side of the SDK: guest, Facebook and ordinary login, logout, account
 * switching, login status, payment and opening Home. Calls that take a listener report through the
 * listener types nested in ArcSDK.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Context;

import com.laohu.pay.GameOrder;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.business.FaceBookHelper;

/**
 * Login, logout, account and payment calls of the SDK.
 */
public interface IGameCommon {
    boolean guestUserQuickLogin(Activity context, ArcSDK.OnArcLoginListener onArcLoginListener);

    UserInfo getCurrentAccount(Context context);

    void setPaymentListener(ArcSDK.OnPayProcessListener onPayProcessListener);

    void setLogoutLisener(Activity context, ArcSDK.OnArcLogoutListener onArcLogoutListener);

    void setSwitchAccountListener(Context context, ArcSDK.OnArcLoginListener onArcLoginListener);

    void replacementOrder(Context context);

    /**
     * Two forms: this one reports the status to a listener, the overload below returns it directly
     * as a boolean.
     */
    void getLoginStatus(Activity context, ArcSDK.OnLoginStatus onLoginStatus);

    boolean getLoginStatus(Context context);

    void doFacebookLogout(Activity context);

    void doFacebookLogin(Activity context, ArcSDK.OnArcLoginListener onArcLoginListener,
                         FaceBookHelper faceBookHelper);

    void payment(Context context, GameOrder order, ArcSDK.OnPayProcessListener listener);

    void doLogin(Activity context, ArcSDK.OnArcLoginListener onArcLoginListener, boolean isAutoLogin);

    void doLogout(Activity context, ArcSDK.OnArcLogoutListener onArcLogoutListener);

    void startHome(Context context);
}
