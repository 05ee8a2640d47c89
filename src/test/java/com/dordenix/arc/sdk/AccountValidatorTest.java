/*
 * Tests the token expiry check in two forms: the static isValid looks at one account's expiry
 * time, and an AccountValidator built with a listener checks the stored account through validate.
 * The listener records every callback in heard, so an empty list at the end shows that no refresh
 * was started and no login result was reported. The account is saved, updated and logged out
 * through AccountManager between checks to reach the no-account, live-token and logged-out cases.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.manager.AccountManager;
import com.selvelin.pocketgothic.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The expiry check: a live token, no current login or no account start no refresh (the refresh of
 * an expired token before a payment is PaymentJobTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountValidatorTest {
    /**
     * Expiry times are given as strings of whole seconds, so the clock is divided down to seconds
     * once for all checks.
     */
    private static final long NOW = System.currentTimeMillis() / 1000L;

    private final List<String> heard = new ArrayList<String>();

    private final ArcSDK.OnArcLoginListener listener = new ArcSDK.OnArcLoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            heard.add(userInfo.getGameToken());
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            heard.add("failed " + errorMsg);
        }

        @Override
        public void onCancelLogin() {
            heard.add("cancel");
        }
    };

    @Test
    public void liveOrMissingAccountStartsNoRefresh() {
        AndroidHost.prepare();
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        // A null account is never valid.
        assertFalse(AccountValidator.isValid(null));
        // An account with no expiry time counts as valid; one 600 seconds ahead does too.
        assertTrue(AccountValidator.isValid(account));
        account.setGameTokenExpireTime(String.valueOf(NOW + 600));
        assertTrue(AccountValidator.isValid(account));

        // Nothing is stored yet, so validate reports an error.
        AccountValidator validator = new AccountValidator(context, listener).validate();
        assertTrue(validator.hasError());
        assertFalse(validator.isValid());

        account.setUserId("u1");
        account.setToken("refresh");
        AccountManager.getInstance().saveAccount(context, account);
        validator = new AccountValidator(context, listener).validate();
        // With the saved account as current login and a live token, validate finds no error,
        // reports false from isValid, and exposes the stored account.
        assertFalse(validator.hasError());
        assertFalse(validator.isValid());
        assertEquals("u1", validator.getAccount().getUserId());

        // Logged out: nothing to check, even with the token run out.
        account.setGameTokenExpireTime(String.valueOf(NOW - 1));
        // One second past the expiry time is already expired.
        assertFalse(AccountValidator.isValid(account));
        AccountManager.getInstance().updateAccount(context, account);
        // The stored account now has the expired token but is no longer the current login.
        AccountManager.getInstance().logoutCurrentAccount(context);
        validator = new AccountValidator(context, listener).validate();
        // With no current login, validate reports an error, as with no account at all.
        assertTrue(validator.hasError());
        assertFalse(validator.isValid());
        AndroidHost.settle();
        // After pending work has run, the listener has still heard nothing, so no refresh was
        // started.
        assertTrue(heard.isEmpty());
    }
}
