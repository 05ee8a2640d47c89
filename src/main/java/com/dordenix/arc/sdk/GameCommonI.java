/*
 * Implements the SDK's account and payment entry points on top of two shared singletons: SDKCore
 * holds the login, logout and pay listeners that outcomes are reported to, and AccountManager
 * holds the locally stored account. Most public methods first register the caller's listener on
 * SDKCore, then either answer from the stored account or send a network request whose callback
 * later reports through SDKCore. Login, the login-status check and startHome fall back to
 * SDKCore.refreshToken when the stored token is rejected. Payment hands the stored user id and
 * game token to PayManager and routes its results to SDKCore.finishPay.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.laohu.pay.GameOrder;
import com.laohu.pay.report.PurchaseStatusReporter;
import com.melmemex.sdk_oversea.pay.core.PayHelper;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.business.FaceBookHelper;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.NetworkUtil;
import com.dordenix.arc.common.ResourceUtils;
import com.dordenix.arc.common.ToastUtil;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.net.NetworkClient;
import com.dordenix.arc.net.request.GuestLoginRequest;
import com.dordenix.arc.net.request.LogoutRequest;
import com.dordenix.arc.net.request.ValidateTokenRequest;
import com.dordenix.arc.ui.floatview.FloatViewManager;
import com.dordenix.arc.ui.home.ActivityTab;
import com.dordenix.arc.ui.login.ActivityLogin;
import com.dordenix.arc.ui.login.LoginFragment;

public class GameCommonI implements IGameCommon {

  private static final String TAG = GameCommonI.class.getSimpleName();

  @Override
  public void doLogout(Activity context, ArcSDK.OnArcLogoutListener callback) {
    // The callback is registered first so that every path below reports to it, including the
    // immediate success when no account is stored.
    SDKCore.getInstance().setOnLogoutListener(callback);
    FloatViewManager.getInstance().hide(context, true);
    Account account = AccountManager.getInstance().getCurrentAccount(context);
    if (account == null) {
      SDKCore.getInstance().onLogoutSuccess();
    } else {
      // The Facebook session is logged out for every stored account, whatever its user type.
      new FaceBookHelper(context);
      FaceBookHelper.facebookLogout();
      // User type -1 is cleared locally without a server call; any other type goes through
      // logoutRequest, which clears the account only after the server accepts.
      if (account.getUserType() == -1) {
        AccountManager.getInstance().clearAccount(context);
        SDKCore.getInstance().onLogoutSuccess();
      } else {
        logoutRequest(context, account);
      }
    }
  }

  @Override
  public void setLogoutLisener(Activity activity, ArcSDK.OnArcLogoutListener callback) {
    SDKCore.getInstance().setOnLogoutListener(callback);
  }

  @Override
  public void doFacebookLogout(Activity activity) {
    new FaceBookHelper(activity);
    FaceBookHelper.facebookLogout();
  }

  @Override
  public boolean getLoginStatus(Context context) {
    return SDKCore.getInstance().hasLoginUser(context);
  }

  @Override
  public void getLoginStatus(Activity context, ArcSDK.OnLoginStatus status) {
    // A null status skips all work. Otherwise the token is checked on the server only for a stored
    // account whose current-login flag is 1; no account or any other flag value reports false at
    // once.
    Account localAccount = AccountManager.getInstance().getCurrentAccount(context);
    if (status != null) {
      if (localAccount != null && localAccount.getUserIsCurrentLoginAccount() == 1) {
        checkAccountToken(context, status, localAccount);
      } else {
        status.onLoginStatus(false);
      }
    }
  }

  /**
   * Reports true when the server returns user info. Codes 20001 and 20003 start a token refresh
   * and report its outcome; every other failure code, and a network error, reports false.
   */
  private void checkAccountToken(final Activity context, final ArcSDK.OnLoginStatus status, Account account) {
    // Sends the stored user id and game token, with a loading indicator shown while the request
    // runs.
    ValidateTokenRequest validateTokenRequest = new ValidateTokenRequest(context, account.getUserId(), account.getGameToken());
    validateTokenRequest.setCallback(new NetworkClient.Callback<UserInfo>() {
      @Override
      public void onSuccess(Result<UserInfo> data) {
        if (data.getResult() != null) {
          status.onLoginStatus(true);
        } else {
          status.onLoginStatus(false);
        }
      }

      @Override
      public void onFailure(Result result) {
        //token错误，重新登录
        switch (result.getCode()) {
          case 20001:
          case 20003:
            // The account is read again from AccountManager instead of reusing the argument, so
            // refreshToken gets whatever is stored at the moment of failure.
            Account localAccount = AccountManager.getInstance().getCurrentAccount(context);
            SDKCore.getInstance().refreshToken(context, localAccount, new ArcSDK.OnArcLoginListener() {
              @Override
              public void onLoginSuccess(UserInfo userInfo) {
                status.onLoginStatus(true);
              }

              @Override
              public void onLoginFailed(String failedMsg) {
                status.onLoginStatus(false);
              }

              // A cancelled refresh calls nothing on status, so the caller gets no answer in that
              // case.
              @Override
              public void onCancelLogin() {

              }
            });
            break;
          default:
            status.onLoginStatus(false);
            break;
        }

      }

      @Override
      public void onError(VolleyError error) {
        status.onLoginStatus(false);
      }
    }).setShowLoading(true).execute();
  }

  @Override
  public UserInfo getCurrentAccount(Context context) {
    // The stored account, possibly null, is passed straight to UserInfo.getUserInfo.
    Account account = AccountManager.getInstance().getCurrentAccount(context);
    return UserInfo.getUserInfo(account);
  }

  @Override
  public void doLogin(final Activity context, ArcSDK.OnArcLoginListener listener, boolean isAutoLogin) {
    SDKCore.getInstance().setOnLoginListener(listener);
    Account account = AccountManager.getInstance().getCurrentAccount(context);
    // The login screen opens when no account is stored or auto login is off; otherwise
    // validateAccount checks the stored token and reports through the listener set above. Example:
    // isAutoLogin false with a stored account still opens LoginFragment.
    if (account == null || !isAutoLogin) {
      ActivityLogin.start(context, LoginFragment.class);
    } else {
      validateAccount(context, account);
    }
  }

  @Override
  public void payment(final Context context, final GameOrder order, final ArcSDK.OnPayProcessListener listener) {
    // When offline, only a toast is shown; the pay listener is neither stored nor called.
    if (!NetworkUtil.getInstance(context).isNetworkConnected()) {
      ToastUtil.show(context, ResourceUtils.getString(context, "net_error"));
      return;
    }

    final Account account = AccountManager.getInstance().getCurrentAccount(context);
    // A missing account, a failed config check or a null order all stop here. Only the missing
    // account gets a toast; the other two cases are only logged.
    if (account == null || !SDKCore.getInstance().checkConfig(context) || order == null) {
      if (account == null) {
        ToastUtil.show(context, ResourceUtils.getString(context, "arc_no_user_login"));
      }
      ArcLog.warn(TAG, "not login or no AppInfo or no Order");
      return;

    }
    // On login success the validator goes on to topay; failure and cancel do nothing further.
    AccountValidator accountValidator = new AccountValidator(context, new ArcSDK.OnArcLoginListener() {
      @Override
      public void onLoginSuccess(UserInfo userInfo) {
        topay(context, order, listener, account);
      }

      @Override
      public void onLoginFailed(String failedMsg) {

      }

      @Override
      public void onCancelLogin() {

      }
    });
    if (!accountValidator.validate().isValid()) {
      topay(context, order, listener, account);

    }
  }

  /**
   * Stores the pay listener, then starts the purchase with the account's user id and game token.
   * PayManager calls onRedirect to open the login screen and onResult to pass the result code and
   * order id to SDKCore.finishPay.
   */
  private void topay(Context context, GameOrder order, final ArcSDK.OnPayProcessListener listener, Account account) {
    // A final copy of the context is captured by the redirect callback below.
    final Context finalContext = context;

    SDKCore.getInstance().setPayProcessListener(listener);
    new PayHelper();
    PayManager.getInstance().startPay(context, order, account.getUserId(), account.getGameToken(), new PurchaseStatusReporter.LoginRedirectCallback() {
      @Override
      public void onRedirect() {
        ActivityLogin.start(finalContext, LoginFragment.class);
      }
    }, new PurchaseStatusReporter.PayResultCallback() {
      @Override
      public void onResult(int resultCode, String orderUuid) {
        SDKCore.getInstance().finishPay(resultCode, orderUuid);
      }
    });
  }

  @Override
  public void replacementOrder(Context context) {

    PayManager.restoreOrder(context);
  }

  @Override
  public void setPaymentListener(ArcSDK.OnPayProcessListener listener) {
    // Registers the listener and installs the same finishPay bridge as topay, so PayManager
    // results reach SDKCore even when no purchase was started through topay.
    SDKCore.getInstance().setPayProcessListener(listener);
    PayManager.getInstance().setPayResultCallback(new PurchaseStatusReporter.PayResultCallback() {
      @Override
      public void onResult(int resultCode, String orderUuid) {
        SDKCore.getInstance().finishPay(resultCode, orderUuid);
      }
    });

  }

  @Override
  public boolean guestUserQuickLogin(Activity context, ArcSDK.OnArcLoginListener callback) {
    // Returns true only when a request was sent; it says nothing about whether login succeeded,
    // which arrives later through the callback. When offline, the callback is not registered and a
    // toast is shown.
    NetworkUtil netUtil = NetworkUtil.getInstance(context);
    if (netUtil.isNetworkConnected()) {
      SDKCore.getInstance().setOnLoginListener(callback);
      guestLogin(context);
      return true;
    } else {
      ToastUtil.show(context, ResourceUtils.getString(context, "net_error"));
      return false;
    }
  }

  @Override
  public void setSwitchAccountListener(Context context, ArcSDK.OnArcLoginListener listener) {
    // A null listener is ignored, leaving any login listener already stored on SDKCore in place.
    if (listener != null) {
      SDKCore.getInstance().setOnLoginListener(listener);
    }
  }

  /**
   * 判断是否已有游戏账户登录
   */
  @Override
  public void startHome(Context context) {
    // With no logged-in user, the home tab opens straight away. With one, it opens only after the
    // stored account passes AccountValidator.isValid or a token refresh succeeds; a failed or
    // cancelled refresh opens nothing.
    if (!SDKCore.getInstance().hasLoginUser(context)) {
      context.startActivity(new Intent(context, ActivityTab.class));
    } else {
      final Account account = AccountManager.getInstance().getCurrentAccount(context);
      if (AccountValidator.isValid(account)) {
        context.startActivity(new Intent(context, ActivityTab.class));
      } else {
        SDKCore.getInstance().refreshToken(context, account, new ArcSDK.OnArcLoginListener() {
          @Override
          public void onLoginSuccess(UserInfo userInfo) {
            context.startActivity(new Intent(context, ActivityTab.class));
          }

          @Override
          public void onLoginFailed(String failedMsg) {
          }

          @Override
          public void onCancelLogin() {
          }
        });
      }
    }

  }

  @Override
  public void doFacebookLogin(final Activity context, final ArcSDK.OnArcLoginListener listener, final FaceBookHelper helper) {
    // Stores the listener and the helper on SDKCore and ends any earlier Facebook session before a
    // new Facebook login. On success, the Facebook access token is passed to loginArcWithFacebook;
    // on failure, the message goes straight to the listener.
    SDKCore.getInstance().setOnLoginListener(listener);
    SDKCore.getInstance().setFaceBookHelper(helper);
    FaceBookHelper.facebookLogout();
    helper.facebookLogin(new FaceBookHelper.LoginFacebookListener() {
      @Override
      public void success(String fbAccessToken) {
        helper.loginArcWithFacebook(context, fbAccessToken, null, null);
      }

      @Override
      public void failed(String errorMsg) {
        listener.onLoginFailed(errorMsg);
      }
    }, false);
  }

  /**
   * Sends the game token. The local account is cleared only after server success, so a failed
   * logout leaves the account stored. An error whose message is exactly "cancel request" is
   * reported as a cancel rather than a failure.
   */
  private void logoutRequest(final Activity context, Account account) {
    LogoutRequest logoutRequest = new LogoutRequest(context, account.getGameToken());
    logoutRequest.setCallback(new NetworkClient.Callback() {
      @Override
      public void onSuccess(Result data) {
        AccountManager.getInstance().clearAccount(context);
        SDKCore.getInstance().onLogoutSuccess();
      }

      @Override
      public void onFailure(Result result) {
        SDKCore.getInstance().onLogoutFailed();
      }

      @Override
      public void onError(VolleyError error) {
        if ("cancel request".equals(error.getMessage())) {
          SDKCore.getInstance().onLogoutCancel();
        } else {
          SDKCore.getInstance().onLogoutFailed();
        }
      }
    }).setShowLoading(true).execute();
  }

  private void guestLogin(final Activity context) {
    // Logs in with the device id from SDKCore. The returned user is marked as a guest, with an
    // empty email and the display name Guest, before it is converted to an Account and saved.
    // onLoginSuccess fires only when the save succeeds.
    GuestLoginRequest guestLoginRequest = new GuestLoginRequest(context, SDKCore.getInstance().getDeviceID(context));
    guestLoginRequest.setCallback(new NetworkClient.Callback<UserInfo>() {
      @Override
      public void onSuccess(Result<UserInfo> data) {
        if (data != null && data.getResult() != null) {
          UserInfo userInfo = data.getResult();
          userInfo.setEmail("");
          userInfo.setDisplayName("Guest");
          userInfo.setUserType(UserType.Guest);
          Account account = userInfo.getAccount(userInfo);
          if (AccountManager.getInstance().saveAccount(context, account)) {
            SDKCore.getInstance().onLoginSuccess(context, userInfo);
          } else {
            ToastUtil.show(context, "update account error");
            SDKCore.getInstance().onLoginFailed("update account error");
          }
        }
      }

      @Override
      public void onFailure(Result result) {
        SDKCore.getInstance().onLoginFailed(result.getMessage());
      }

      @Override
      public void onError(VolleyError error) {
        // An error with a null or empty message produces no callback at all; "cancel request" maps
        // to onLoginCancel and any other message to onLoginFailed.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
          if (error.getMessage().equals("cancel request")) {
            SDKCore.getInstance().onLoginCancel();
          } else {
            SDKCore.getInstance().onLoginFailed(error.getMessage());
          }
        }
      }

    }).setShowLoading(true).execute();
  }

  /**
   * 登录前判断该用户的token是否有效
   */
  private void validateAccount(final Activity context, final Account account) {

    // Unlike checkAccountToken, this request enables caching and reports through SDKCore's login
    // listener rather than a status callback.
    ValidateTokenRequest validateTokenRequest = new ValidateTokenRequest(context, account.getUserId(), account.getGameToken());
    validateTokenRequest.setCallback(new NetworkClient.Callback<UserInfo>() {
      @Override
      public void onFailure(Result result) {
        //token错误，重新登录
        switch (result.getCode()) {
          case 20001:
          case 20003:
            Account localAccount = AccountManager.getInstance().getCurrentAccount(context);
            SDKCore.getInstance().refreshToken(context, localAccount, new ArcSDK.OnArcLoginListener() {
              @Override
              public void onLoginSuccess(UserInfo userInfo) {
                SDKCore.getInstance().onLoginSuccess(context, userInfo);
              }

              @Override
              public void onLoginFailed(String failedMsg) {
                SDKCore.getInstance().onLoginFailed(failedMsg);
              }

              @Override
              public void onCancelLogin() {

              }
            });
            break;
          // Code 20004 reports failure and shows the server message, then falls through to
          // default, so the login screen opens as well; every code other than 20001 and 20003 ends
          // on the login screen.
          case 20004:
            SDKCore.getInstance().onLoginFailed(result.getMessage());
            ToastUtil.show(context, result.getMessage());
          default:
            ActivityLogin.start(context, LoginFragment.class);
            break;
        }
      }

      @Override
      public void onSuccess(Result<UserInfo> data) {
        if (data.getResult() != null) {
          UserInfo userInfo = data.getResult();
          // The user type is taken from the stored account, overriding whatever the response held,
          // before success is reported.
          userInfo.setUserType(UserType.getUserType(account.getUserType()));
          SDKCore.getInstance().onLoginSuccess(context, userInfo);
        } else {
          SDKCore.getInstance().onLoginFailed("No account");
        }
      }

      @Override
      public void onError(VolleyError error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
          if (error.getMessage().equals("cancel request")) {
            SDKCore.getInstance().onLoginCancel();
          } else {
            SDKCore.getInstance().onLoginFailed(error.getMessage());
          }
        }
      }

    }).setCacheEnabled().setShowLoading(true).execute();
  }
}
