/*
 * Declares the invite and Facebook calls; the two invite methods take a message for SMS or email
 * and report through OnInviteFriendListener.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Invites and Facebook calls of the SDK.
 */
public interface IGameThird {
    void inviteFromSMS(Activity context, String message, ArcSDK.OnInviteFriendListener listener);

    void inviteFromEmail(Activity context, String message, ArcSDK.OnInviteFriendListener listener);

    void getFBKeyHash(Context context);

    void connectFacebookAccount(Context context, ArcSDK.OnFacebookConnectListener onFacebookConnectListener);
}
