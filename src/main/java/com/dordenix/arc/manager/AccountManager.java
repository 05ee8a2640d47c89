package com.dordenix.arc.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dordenix.arc.bean.Account;

/**
 * Keeps the one stored account in the app's private preferences. While the stored text is the one
 * last read or written, the same Account object is handed out, so a token refresh made on the
 * account of one caller (SDKCore.refreshToken) reaches every caller holding it.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private static final String PREFERENCES_NAME = "arc_account";
    private static final String KEY_ACCOUNT = "account";

    private final Gson gson = new Gson();
    private String storedJson;
    private Account storedAccount;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private boolean writeAccount(Context context, Account account) {
        String json = gson.toJson(account);
        if (!getPreferences(context).edit().putString(KEY_ACCOUNT, json).commit()) {
            return false;
        }
        storedJson = json;
        storedAccount = account;
        return true;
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
        if (json != null && !json.equals(storedJson)) {
            storedJson = json;
            storedAccount = gson.fromJson(json, Account.class);
        }
        return json != null ? storedAccount : null;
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
