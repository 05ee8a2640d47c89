/*
 * Provides third-party features: connecting a Facebook account through a container activity,
 * logging the app's signing key hash, and sending invites by e-mail or SMS through system intents.
 * Each listener is stored on SDKCore before any check. Invite success is reported as soon as the
 * system activity starts, not when a message is actually sent.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dordenix.arc.common.ToastUtil;
import com.dordenix.arc.ui.ActivityContainer;
import com.dordenix.arc.ui.login.ActivityFacebookConnect;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameThirdI implements IGameThird {

  @Override
  public void connectFacebookAccount(Context context, ArcSDK.OnFacebookConnectListener listener) {
    SDKCore.getInstance().setFacebookConnectListener(listener);
    Intent intent = ActivityContainer.createIntent(context, ActivityFacebookConnect.class);
    intent.putExtra("CAN_SKIP", false);
    context.startActivity(intent);
  }

  @Override
  public void getFBKeyHash(final Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
          PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.d("KeyHash", "packageName = " + context.getPackageName());
        Log.d("KeyHash", "KeyHash = " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void inviteFromEmail(Activity context, String inviteMessage, ArcSDK.OnInviteFriendListener listener) {
    SDKCore.getInstance().setInviteFriendListener(listener);
    // An empty or null message shows a toast and stops before any intent is built, although the
    // listener has already been stored.
    if (TextUtils.isEmpty(inviteMessage)) {
      ToastUtil.show(context, "Message isAccountError empty");
      return;
    }
    sendInviteViaEmail(context, inviteMessage);
  }

  @Override
  public void inviteFromSMS(Activity context, String inviteMessage, ArcSDK.OnInviteFriendListener listener) {
    SDKCore.getInstance().setInviteFriendListener(listener);
    if (TextUtils.isEmpty(inviteMessage)) {
      ToastUtil.show(context, "Message isAccountError empty");
      return;
    }
    sendInviteViaSMS(context, inviteMessage);
  }

  public void sendInviteViaEmail(Activity context, final String message) {
    // The mailto URI has an empty address, so the user picks the recipient. The text goes in
    // EXTRA_TEXT, and a chooser lets the user pick the mail app.
    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
    email.putExtra(Intent.EXTRA_TEXT, message);
    try {
      context.startActivity(Intent.createChooser(email, "Invite friends"));
      // Success is reported once the chooser opens, before anything is sent.
      SDKCore.getInstance().onInviteSuccess("Invite Success");
    } catch (ActivityNotFoundException e) {
      ToastUtil.show(context, "No Email software found.");
    }
  }

  private void sendInviteViaSMS(final Activity context, final String message) {
    // An smsto URI with no number, together with the sms_body extra, opens the messaging app with
    // the text filled in and the recipient left to the user.
    Uri uri = Uri.parse("smsto:");
    Intent targetedIntent = new Intent(Intent.ACTION_SENDTO, uri);
    targetedIntent.putExtra("sms_body", message);
    try {
      context.startActivity(targetedIntent);
      SDKCore.getInstance().onInviteSuccess("Invite Success");
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
      // The toast is posted through runOnUiThread, which runs it at once when already on the UI
      // thread.
      context.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ToastUtil.show(context, "No SMS software found.");
        }
      });

    }
  }

}
