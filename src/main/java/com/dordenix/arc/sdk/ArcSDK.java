/*
 * Serves as the single public entry point of the SDK: a process-wide singleton that implements
 * four facade interfaces and forwards each call to one of four implementation objects. Each
 * implementation object is created lazily on first use and then reused. Setup and app/channel ids
 * go to GameAppI; login, logout, payment and account calls, including the Facebook login ones, go
 * to GameCommonI; lifecycle, network and floating-view calls go to GameSystemI; and invites and
 * Facebook key and connect calls go to GameThirdI. It also implements InvocationHandler so it can
 * back a reflective proxy, and nests the callback interfaces that game code passes in.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Context;

import com.laohu.pay.GameOrder;
import com.dordenix.arc.bean.Proguard;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.business.FaceBookHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ArcSDK implements Proguard, IGameApp, IGameCommon, IGameSystem, IGameThird, InvocationHandler {

    public static final String SDK_VERSION = "3.3.5";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ArcSDK INSTANCE = new ArcSDK();

    /**
     * Object that invoke forwards proxied calls to; set by initProxy and shared by every proxy
     * built from this handler.
     */
    private Object mTarget;

    private IGameApp mGameAppImpl;

    private IGameCommon mGameCommonImpl;

    private IGameSystem mGameSystemImpl;

    private IGameThird mGameThirdImpl;

    private ArcSDK() {
        super();
    }

    /**
     * Lazily creates the implementation on first use and caches it in the field, so later calls
     * reach the same GameAppI and any state it holds.
     */
    private IGameApp getGameAppImpl() {
        if (mGameAppImpl == null) {
            mGameAppImpl = new GameAppI();
        }

        return mGameAppImpl;
    }

    /**
     * Same lazy pattern; every login, logout, payment and account call shares this one
     * GameCommonI.
     */
    private IGameCommon getGameCommonImpl() {
        if (mGameCommonImpl == null) {
            mGameCommonImpl = new GameCommonI();
        }

        return mGameCommonImpl;
    }

    /**
     * Same lazy pattern for the lifecycle, network and floating-view implementation.
     */
    private IGameSystem getGameSystemImpl() {
        if (mGameSystemImpl == null) {
            mGameSystemImpl = new GameSystemI();
        }

        return mGameSystemImpl;
    }

    /**
     * Same lazy pattern for the invite and Facebook key and connect implementation.
     */
    private IGameThird getGameThirdImpl() {
        if (mGameThirdImpl == null) {
            mGameThirdImpl = new GameThirdI();
        }

        return mGameThirdImpl;
    }

    public static ArcSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the target and returns a proxy that implements only the interfaces the target's own
     * class declares directly, not those inherited from superclasses. Each call on the proxy goes
     * through invoke. Calling it again replaces mTarget, which also redirects proxies created
     * earlier.
     */
    private Object initProxy(final Object target) {
        mTarget = target;

        return Proxy.newProxyInstance(mTarget.getClass()
                .getClassLoader(), mTarget.getClass().getInterfaces(), this);
    }

    /**
     * GameAppI ignores a null activity and throws IllegalArgumentException when the activity is
     * non-null but the config is null.
     */
    @Override
    public void initConfig(Activity activity, ArcConfig config) {
        getGameAppImpl().initConfig(activity, config);
    }

    @Override
    public void updateConfig(Activity activity, ArcConfig config) {
        // Reapplies the config the same way as initConfig, except that Vitamio initialization is
        // skipped.
        getGameAppImpl().updateConfig(activity, config);
    }

    @Override
    public int getAppId(Context context) {
        return getGameAppImpl().getAppId(context);
    }

    @Override
    public int getChannelId(Context context) {
        return getGameAppImpl().getChannelId(context);
    }

    /**
     * Returns whatever boolean GameCommonI reports; the login outcome itself is delivered through
     * the listener.
     */
    @Override
    public boolean guestUserQuickLogin(Activity context,
                                       OnArcLoginListener onArcLoginListener) {
        return getGameCommonImpl().guestUserQuickLogin(context, onArcLoginListener);
    }

    @Override
    public UserInfo getCurrentAccount(Context context) {
        return getGameCommonImpl().getCurrentAccount(context);
    }

    @Override
    public int getNetworkType(Context context) {
        return getGameSystemImpl().getNetworkType(context);
    }

    @Override
    public void setPaymentListener(OnPayProcessListener onPayProcessListener) {
        getGameCommonImpl().setPaymentListener(onPayProcessListener);
    }

    @Override
    public void setLogoutLisener(Activity context,
                                 OnArcLogoutListener onArcLogoutListener) {
        getGameCommonImpl().setLogoutLisener(context, onArcLogoutListener);
    }

    @Override
    public void setSwitchAccountListener(Context context,
                                         OnArcLoginListener onArcLoginListener) {
        getGameCommonImpl().setSwitchAccountListener(context, onArcLoginListener);
    }

    @Override
    public void replacementOrder(Context context) {
        getGameCommonImpl().replacementOrder(context);
    }

    @Override
    public void onResume(Context context) {
        getGameSystemImpl().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        getGameSystemImpl().onPause(context);
    }

    @Override
    public void startFloatView(Context context) {
        getGameSystemImpl().startFloatView(context);
    }

    /**
     * Overload that passes an explicit x and y position to the floating view; the single-argument
     * form leaves placement to GameSystemI.
     */
    @Override
    public void startFloatView(Context context, float x, float y) {
        getGameSystemImpl().startFloatView(context, x, y);
    }

    @Override
    public void stopFloatView(Context context, boolean animation) {
        getGameSystemImpl().stopFloatView(context, animation);
    }

    @Override
    public void inviteFromSMS(Activity context, String message, OnInviteFriendListener listener) {
        getGameThirdImpl().inviteFromSMS(context, message, listener);
    }

    @Override
    public void inviteFromEmail(Activity context, String message, OnInviteFriendListener
            listener) {
        getGameThirdImpl().inviteFromEmail(context, message, listener);
    }

    @Override
    public void getFBKeyHash(Context context) {
        getGameThirdImpl().getFBKeyHash(context);
    }

    @Override
    public void connectFacebookAccount(Context context,
                                       OnFacebookConnectListener onFacebookConnectListener) {
        getGameThirdImpl().connectFacebookAccount(context, onFacebookConnectListener);
    }

    /**
     * Asynchronous form: the status is delivered through OnLoginStatus. The Context overload below
     * returns it directly.
     */
    @Override
    public void getLoginStatus(Activity context, OnLoginStatus onLoginStatus) {
        getGameCommonImpl().getLoginStatus(context, onLoginStatus);
    }

    @Override
    public void doFacebookLogout(Activity context) {
        getGameCommonImpl().doFacebookLogout(context);
    }

    @Override
    public void doFacebookLogin(Activity context, OnArcLoginListener onArcLoginListener, FaceBookHelper
            faceBookHelper) {
        getGameCommonImpl().doFacebookLogin(context, onArcLoginListener,
                faceBookHelper);
    }

    /**
     * Delegates the order; the outcome arrives through finishPayProcess with a result code and the
     * order's UUID.
     */
    @Override
    public void payment(final Context context, final GameOrder order, final OnPayProcessListener listener) {
        getGameCommonImpl().payment(context, order, listener);
    }

    @Override
    public void doLogin(Activity context, OnArcLoginListener onArcLoginListener, boolean isAutoLogin) {
        getGameCommonImpl().doLogin(context, onArcLoginListener, isAutoLogin);
    }

    @Override
    public void doLogout(Activity context,
                         OnArcLogoutListener onArcLogoutListener) {
        getGameCommonImpl().doLogout(context, onArcLogoutListener);
    }

    @Override
    public void startHome(Context context) {
        getGameCommonImpl().startHome(context);
    }

    @Override
    public boolean getLoginStatus(Context context) {
        return getGameCommonImpl().getLoginStatus(context);
    }

    /**
     * Reflectively calls the same method on mTarget with the original arguments and returns its
     * result; if the target throws, the exception arrives wrapped in InvocationTargetException.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        return method.invoke(mTarget, args);
    }

    public interface OnFacebookConnectListener extends Proguard {
        void onConnectSuccess(String uid);

        void onConnectFailed(String msg);
    }

    /**
     * Exactly one of the three callbacks reports each login attempt: success with the user,
     * failure with a message, or cancellation by the user.
     */
    public interface OnArcLoginListener extends Proguard {

        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String errorMsg);

        void onCancelLogin();
    }

    public interface OnArcLogoutListener extends Proguard {
        void onLogoutSuccess();

        void onLogoutFailed();

        void onCancelLogout();
    }

    public interface OnInviteFriendListener extends Proguard {
        void onInviteSuccess(String inviteFriendsList);
        void onInviteFailed(String message);
    }

    /**
     * Single callback for every payment outcome, told apart by resultCode and tied to its order by
     * orderUuid.
     */
    public interface OnPayProcessListener extends Proguard {

        void finishPayProcess(int resultCode, String orderUuid);
    }

    public interface OnShareListener extends Proguard {
        void onShareSuccess(String shareUrl);
        void onShareFailed(String message);
    }

    public interface OnLoginStatus extends Proguard {
        void onLoginStatus(boolean isLogin);
    }

}
