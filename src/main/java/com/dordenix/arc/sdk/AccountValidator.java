package com.dordenix.arc.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.dordenix.arc.bean.Account;
import com.dordenix.arc.manager.AccountManager;

/**
 * Checks the stored account before an action. When the current login's game token has run out and
 * a listener waits for the action, validate() hands the account to SDKCore.refreshToken, which
 * tells that listener once the token is renewed; isValid() then reports true, meaning the refresh
 * has taken the action over. Without a listener (keepLoginAlive) the caller's own server check
 * refreshes the token, so a second refresh with the same refresh token is not started here; without
 * a refresh token SDKCore.refreshToken sends nothing, so the action goes on and the server decides.
 */
public class AccountValidator {
    private Context context;
    private ArcSDK.OnArcLoginListener onArcLoginListener;
    private Account account;
    private boolean refreshing;

    public AccountValidator(Context context, ArcSDK.OnArcLoginListener onArcLoginListener) {
        this.context = context;
        this.onArcLoginListener = onArcLoginListener;
    }

    public AccountValidator validate() {
        account = AccountManager.getInstance().getCurrentAccount(context);
        refreshing = false;
        if (!hasError() && !isValid(account) && onArcLoginListener != null
                && !TextUtils.isEmpty(account.getToken())) {
            SDKCore.getInstance().refreshToken(context, account, onArcLoginListener);
            refreshing = true;
        }
        return this;
    }

    /**
     * True when there is no stored account or it is not the current login.
     */
    public boolean hasError() {
        return account == null || account.getUserIsCurrentLoginAccount() != 1;
    }

    /**
     * True when validate() started a token refresh that will report to the listener.
     */
    public boolean isValid() {
        return refreshing;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * The expiry is epoch seconds as text; an empty expiry counts as a live token.
     */
    public static boolean isValid(Account account) {
        if (account == null) {
            return false;
        }
        String expireTime = account.getGameTokenExpireTime();
        return TextUtils.isEmpty(expireTime)
                || Long.parseLong(expireTime) > System.currentTimeMillis() / 1000L;
    }
}
