package com.dordenix.arc.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dordenix.arc.bean.Account;

/**
 * Keeps the one stored account in the app's private preferences.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private static final String PREFERENCES_NAME = "arc_account";
    private static final String KEY_ACCOUNT = "account";

    private final Gson gson = new Gson();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private boolean writeAccount(Context context, Account account) {
        return getPreferences(context).edit().putString(KEY_ACCOUNT, gson.toJson(account)).commit();
    }

    /**
     * Stores the account as the current login; false when it could not be written.
     */
    public boolean saveAccount(Context context, Account account) {
        account.setUserIsCurrentLoginAccount(1);
        return writeAccount(context, account);
    }

    /**
     * Rewrites the stored account; false when none is stored or it could not be written.
     */
    public boolean updateAccount(Context context, Account account) {
        if (getCurrentAccount(context) == null) {
            return false;
        }
        return writeAccount(context, account);
    }

    /**
     * The stored account, logged in or not, or null.
     */
    public Account getCurrentAccount(Context context) {
        String json = getPreferences(context).getString(KEY_ACCOUNT, null);
        return json != null ? gson.fromJson(json, Account.class) : null;
    }

    /**
     * The stored account while it is logged in, else null.
     */
    public Account getAccount(Context context) {
        Account account = getCurrentAccount(context);
        return account != null && account.getUserIsCurrentLoginAccount() == 1 ? account : null;
    }

    /**
     * Keeps the stored account but marks it logged out.
     */
    public void logoutCurrentAccount(Context context) {
        Account account = getCurrentAccount(context);
        if (account != null) {
            account.setUserIsCurrentLoginAccount(0);
            writeAccount(context, account);
        }
    }

    public void clearAccount(Context context) {
        getPreferences(context).edit().remove(KEY_ACCOUNT).commit();
    }
}
