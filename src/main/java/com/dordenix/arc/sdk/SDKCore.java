/*
 * Holds SDK-wide state in one eagerly created singleton: the ArcConfig, a FaceBookHelper and one
 * listener per host-facing event (share, invite, Facebook connect, pay, login, logout). The config
 * is either set by initConfig, which saves it and warms the advertising and device id caches, or
 * loaded on demand through checkConfig from BadgeManager; each config getter that takes a Context
 * goes through checkConfig and returns a fixed default when it fails. The on* methods forward
 * events to whichever listener was set last. Login success reports the login and, for non-guest
 * users, fetches the notice count to broadcast and set as the badge. keepLoginAlive and
 * refreshToken check and renew stored tokens over the network.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.melmemex.sdk_oversea.pay.util.Logger;
import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.AppInfo;
import com.dordenix.arc.bean.NoticeInfo;
import com.dordenix.arc.bean.Proguard;
import com.dordenix.arc.bean.Result;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.business.FaceBookHelper;
import com.dordenix.arc.common.ArcLog;
import com.dordenix.arc.common.DeviceUtils;
import com.dordenix.arc.common.ToastUtil;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.manager.BadgeManager;
import com.dordenix.arc.net.NetworkClient;
import com.dordenix.arc.net.request.LoginCheckRequest;
import com.dordenix.arc.net.request.LoginReportRequest;
import com.dordenix.arc.net.request.NoticeRequest;
import com.dordenix.arc.net.request.RefreshTokenRequest;
import com.dordenix.arc.ui.login.ActivityLogin;
import com.dordenix.arc.ui.login.LoginFragment;

import java.io.IOException;

/**
 * SDK内部逻辑处理类
 */
public class SDKCore implements Proguard {
    private static final String TAG = "SDKCore";
    /**
     * Eagerly built sole instance returned by getInstance; the private constructor keeps callers
     * from creating others.
     */
    private static final SDKCore INSTANCE = new SDKCore();
    /**
     * Null until initConfig runs or checkConfig loads it from BadgeManager storage; getters taking
     * a Context fill it on demand, while isDebugMode() and isUsePhoneStatePermission() read it as
     * it stands.
     */
    private ArcConfig mArcConfig;
    private FaceBookHelper mFaceBookHelper;
    /**
     * Each listener field holds only the most recently set listener; a later setter replaces it,
     * and the matching on* method skips the call while it is null.
     */
    private ArcSDK.OnShareListener mShareListener;
    private ArcSDK.OnInviteFriendListener mInviteFriendListener;
    private ArcSDK.OnFacebookConnectListener mFacebookConnectListener;
    private ArcSDK.OnPayProcessListener mOnPayProcessListener;
    private ArcSDK.OnArcLoginListener mArcLoginListener;
    private ArcSDK.OnArcLogoutListener mArcLogoutListener;

    private SDKCore() {
    }

    /**
     * Returns null instead of throwing when the Context is null or no config can be loaded, so
     * getAppId and getChannelId fall back to 0.
     */
    private AppInfo getAppInfo(Context context) {
        return checkConfig(context) ? mArcConfig.getAppInfo() : null;
    }

    public static SDKCore getInstance() {
        return INSTANCE;
    }

    public void onInviteFailed(String error) {
        if (mInviteFriendListener != null) {
            mInviteFriendListener.onInviteFailed(error);
        }
    }

    public void onInviteSuccess(String requestId) {
        if (mInviteFriendListener != null) {
            mInviteFriendListener.onInviteSuccess(requestId);
        }
    }

    /**
     * Requests the unread notice count without a loading indicator. When the response has a
     * non-null body, the count is both broadcast under action com.dordenix.messagenum with extra
     * gameNewNum and stored as the badge number. Failures and network errors are ignored, so the
     * badge is left unchanged.
     */
    private void getNotice(final Activity activity, UserInfo userInfo) {
        NoticeRequest noticeRequest = new NoticeRequest(activity, userInfo.getGameToken());
        noticeRequest.setShowLoading(false).setCallback(
                new NetworkClient.Callback<NoticeInfo>() {
                    @Override
                    public void onSuccess(Result<NoticeInfo> result) {
                        if (result.getResult() != null) {
                            Intent intent = new Intent("com.dordenix.messagenum");
                            intent.putExtra("gameNewNum", result.getResult().getGameNewNum());
                            activity.sendBroadcast(intent);
                            BadgeManager.getInstance().setBadgeNum(activity, result.getResult().getGameNewNum());
                        }
                    }

                    @Override
                    public void onFailure(Result result) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                }).prepare().send();
    }

    /**
     * Returns true only when a config is available. A null Context is logged and fails; otherwise
     * a missing config is loaded from BadgeManager and cached in mArcConfig, so later calls skip
     * the load. If nothing was saved, the field stays null and each later call tries the load
     * again.
     */
    public boolean checkConfig(Context context) {
        if (context == null) {
            ArcLog.error(TAG, "context is null");
            return false;
        }
        if (mArcConfig == null) {
            mArcConfig = BadgeManager.getInstance().loadConfig(context);
        }
        if (mArcConfig == null) {
            return false;
        }
        return true;
    }

    /**
     * Forwards the pay result code and order id to the pay listener, or only logs when none is
     * set.
     */
    public void finishPay(int resultCode, String orderUuid) {
        if (mOnPayProcessListener != null) {
            mOnPayProcessListener.finishPayProcess(resultCode, orderUuid);
        } else {
            Logger.log(TAG, "OnPayProcessListener is null");
        }
    }

    /**
     * Returns the cached advertising id at once. When that value is empty or null, it starts an
     * AdIdTask that stores the id later, so this call still returns the empty value and only a
     * later call sees the fetched id.
     */
    public String getADID(Context context) {
        String adId = BadgeManager.getInstance().getAdId(context);
        if (TextUtils.isEmpty(adId)) {
            // AdIdTask rejects a null Context with a RuntimeException, so reaching this line with
            // a null context throws.
            AdIdTask task = new AdIdTask(context);
            task.execute();
        }
        return adId;
    }

    public int getAppId(Context context) {
        AppInfo appInfo = getAppInfo(context);
        return appInfo != null ? appInfo.getAppId() : 0;
    }

    public boolean getBackPressed(Context context) {
        return checkConfig(context) ? mArcConfig.isBackPressed() : false;
    }

    public int getChannelId(Context context) {
        AppInfo appInfo = getAppInfo(context);
        return appInfo != null ? appInfo.getChannelId() : 0;
    }

    /**
     * Prefers the stored device id; when it is empty, one is derived through DeviceUtils and saved
     * so later calls can read it back.
     */
    public String getDeviceID(Context context) {
        String deviceId;
        try {
            deviceId = BadgeManager.getInstance().getDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtils.getDeviceId(context);
                BadgeManager.getInstance().saveDeviceId(context, deviceId);
            }
        } catch (NullPointerException e) {
            deviceId = "" + System.currentTimeMillis();
            BadgeManager.getInstance().saveDeviceId(context, deviceId);
        }

        return deviceId;
    }

    public FaceBookHelper getFaceBookHelper() {
        return mFaceBookHelper;
    }

    /**
     * Fallbacks when no config is available: adsorb move true, region "EN", orientation
     * SENSOR_LANDSCAPE, full screen true, back pressed false and debug mode false.
     */
    public boolean getFloatViewCanAdsorbMove(Context context) {
        return checkConfig(context) ? mArcConfig.getCanAdsorbMove() : true;
    }

    public String getRegion(Context context) {
        return checkConfig(context) ? mArcConfig.getRegion() : "EN";
    }

    public int getScreenOrientation(Context context) {
        return checkConfig(context) ? mArcConfig.getScreenOrientation().getOrientation() : ArcConfig.ScreenOrientation.SENSOR_LANDSCAPE.getOrientation();
    }

    /**
     * Counts as logged in only when a current account exists and its flag equals 1; any other flag
     * value means the account is stored but is not the active login.
     */
    public boolean hasLoginUser(Context context) {
        Account account = AccountManager.getInstance().getCurrentAccount(context);
        return account != null && account.getUserIsCurrentLoginAccount() == 1;
    }

    /**
     * Replaces any earlier config and saves it, then calls getADID and getDeviceID so both ids are
     * cached early, discarding their return values. The debug flag is applied to ArcLog last.
     */
    public void initConfig(Context context, ArcConfig config) {
        this.mArcConfig = config;
        BadgeManager.getInstance().saveConfig(context, mArcConfig);
        getADID(context);
        getDeviceID(context);
        ArcLog.setDebugMode(config.isDebugMode());
    }

    /**
     * Unlike isDebugMode(Context), this never loads the config, so it returns false until
     * initConfig or a checkConfig call has filled mArcConfig.
     */
    public boolean isDebugMode() {
        return mArcConfig != null ? mArcConfig.isDebugMode() : false;
    }

    public boolean isDebugMode(Context context) {
        return checkConfig(context) ? mArcConfig.isDebugMode() : false;
    }

    public boolean isFullScreen(Context context) {
        return checkConfig(context) ? mArcConfig.isFullScreen() : true;
    }

    public boolean isUsePhoneStatePermission() {
        return mArcConfig != null ? mArcConfig.isUsePhoneStatePermission() : false;
    }

    /**
     * Does nothing unless AccountValidator finds a usable stored account. It then checks the game
     * token with the server without a loading indicator; success and network errors are only
     * logged.
     */
    public void keepLoginAlive(final Context context) {
        AccountValidator accountValidator = new AccountValidator(context, null).validate();

        if (!accountValidator.hasError()) {
            final Account account = accountValidator.getAccount();
            LoginCheckRequest loginCheckRequest = new LoginCheckRequest(context,
                    account.getGameToken());
            loginCheckRequest.prepare().setShowLoading(false).setCallback(new NetworkClient.Callback() {

                @Override
                public void onSuccess(Result result) {
                    ArcLog.debug("GameSystemI", result.toString());
                }

                @Override
                public void onFailure(Result result) {
                    // Code 20004 logs out of Facebook and out of the stored account, then notifies
                    // the logout listener. Any other failure code goes to refreshToken with a null
                    // listener, so the refresh outcome reaches no caller.
                    if (result.getCode() == 20004) {
                        FaceBookHelper.facebookLogout();
                        AccountManager.getInstance().logoutCurrentAccount(context);
                        onLogoutSuccess();
                    } else {
                        // otherwise try to refresh the account token
                        refreshToken(context, account, null);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ArcLog.debug("GameSystemI", error.toString());
                }
            }).send();
        }
    }

    public void onFBConnectFailed(String error) {
        if (mFacebookConnectListener != null) {
            mFacebookConnectListener.onConnectFailed(error);
        }
    }

    public void onFBConnectSuccess(String facebookUid) {
        if (mFacebookConnectListener != null) {
            mFacebookConnectListener.onConnectSuccess(facebookUid);
        }
    }

    public void onLoginCancel() {
        if (mArcLoginListener != null) {
            mArcLoginListener.onCancelLogin();
        }
    }

    public void onLoginFailed(String error) {
        if (mArcLoginListener != null) {
            mArcLoginListener.onLoginFailed(error);
        }
    }

    /**
     * The host listener hears of success before the login report is sent. The report is sent for
     * every user type; only the notice fetch is skipped for guests.
     */
    public void onLoginSuccess(Activity activity, UserInfo userInfo) {
        if (mArcLoginListener != null) {
            mArcLoginListener.onLoginSuccess(userInfo);
        }
        LoginReportRequest loginReportRequest = new LoginReportRequest(activity,
                "arcmobile_login");
        loginReportRequest.send();
        // 游客不显示badge
        if (userInfo.getUserType() == UserType.Guest) {
            return;
        }
        getNotice(activity, userInfo);
    }

    public void onLogoutCancel() {
        if (mArcLogoutListener != null) {
            mArcLogoutListener.onCancelLogout();
        }
    }

    public void onLogoutFailed() {
        if (mArcLogoutListener != null) {
            mArcLogoutListener.onLogoutFailed();
        }
    }

    public void onLogoutSuccess() {
        if (mArcLogoutListener != null) {
            mArcLogoutListener.onLogoutSuccess();
        }
    }

    public void onShareFailed(String error) {
        if (mShareListener != null) {
            mShareListener.onShareFailed(error);
        }
    }

    public void onShareSuccess(String response) {
        if (mShareListener != null) {
            mShareListener.onShareSuccess(response);
        }
    }

    /**
     * Refreshes the tokens of the given account and stores the updated account.
     *
     * @param context            context for the request
     * @param account            account whose tokens are refreshed
     * @param onArcLoginListener optional listener told about the outcome
     */
    public void refreshToken(final Context context, final Account account,
                             final ArcSDK.OnArcLoginListener onArcLoginListener) {
        // When the account has no token, nothing is sent and the listener is never called.
        if (!TextUtils.isEmpty(account.getToken())) {
            RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(context,
                    account.getToken(), account.getGameToken());
            refreshTokenRequest.prepare().setShowLoading(false).setCallback(
                    new NetworkClient.Callback<UserInfo>() {

                        @Override
                        public void onSuccess(Result<UserInfo> result) {
                            // On success, the token, the game token and the game token expiry
                            // (turned into a string by concatenation, e.g. 3600 becomes "3600")
                            // are copied onto the same Account object before it is saved. The
                            // listener hears of success only when the save succeeds; otherwise a
                            // toast is shown.
                            if (result != null) {
                                UserInfo userInfo = result.getResult();

                                account.setToken(userInfo.getToken());
                                account.setGameTokenExpireTime(""
                                        + userInfo.getGameTokenExpireTime());
                                account.setGameToken(userInfo.getGameToken());

                                // Update the stored account
                                if (!AccountManager.getInstance().updateAccount(context, account)) {
                                    ToastUtil.show(context, "Update account error");
                                } else {
                                    if (onArcLoginListener != null) {
                                        onArcLoginListener.onLoginSuccess(userInfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            // Code 20003 still ends in onLoginSuccess, with a UserInfo built from
                            // the current stored account rather than from the response. Any other
                            // code opens the login screen on LoginFragment and passes the server
                            // message to the listener.
                            if (result.getCode() == 20003) {
                                if (onArcLoginListener != null) {
                                    Account account = AccountManager.getInstance().getCurrentAccount(context);
                                    UserInfo userInfo = UserInfo.getUserInfo(account);
                                    onArcLoginListener.onLoginSuccess(userInfo);
                                }
                            } else {
                                ActivityLogin.start(context, LoginFragment.class);
                                // Login failed
                                if (onArcLoginListener != null) {
                                    onArcLoginListener.onLoginFailed(result.getMessage());
                                }
                            }
                        }

                        // Network errors reach no listener and leave the account unchanged.
                        @Override
                        public void onError(VolleyError error) {

                        }
                    }).send();
        }
    }

    public void setFaceBookHelper(FaceBookHelper fbHelper) {
        this.mFaceBookHelper = fbHelper;
    }

    public void setFacebookConnectListener(
            ArcSDK.OnFacebookConnectListener onFacebookConnectListener) {
        mFacebookConnectListener = onFacebookConnectListener;
    }

    public void setInviteFriendListener(ArcSDK.OnInviteFriendListener onInviteFriendListener) {
        mInviteFriendListener = onInviteFriendListener;
    }

    public void setOnLoginListener(ArcSDK.OnArcLoginListener onLoginListener) {
        mArcLoginListener = onLoginListener;
    }

    public void setOnLogoutListener(ArcSDK.OnArcLogoutListener onLogoutListener) {
        mArcLogoutListener = onLogoutListener;
    }

    public void setPayProcessListener(ArcSDK.OnPayProcessListener listener) {
        mOnPayProcessListener = listener;
    }

    public void setShareListener(ArcSDK.OnShareListener onShareListener) {
        mShareListener = onShareListener;
    }

    /**
     * Fetches the advertising id off the main thread and stores it through BadgeManager in
     * onPostExecute. An empty result is not stored, so the next getADID call starts another fetch.
     */
    public final class AdIdTask extends
            AsyncTask<Void, Void, String> {
        private Context context;

        public AdIdTask(Context context) {
            if (context == null) {
                throw new RuntimeException("context is null");
            }
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchAdvertisingId();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                BadgeManager.getInstance().saveAdId(context, result);
            }
        }

        /**
         * IO failures and Play Services failures, whether unavailable or repairable, are printed
         * and turn into an empty string instead of propagating.
         */
        private String fetchAdvertisingId() {

            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }

            return adInfo != null ? adInfo.getId() : "";
        }
    }
}
