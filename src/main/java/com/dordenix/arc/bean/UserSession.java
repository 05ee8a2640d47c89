package com.dordenix.arc.bean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user the web pages are signed in as. The session is marked in the "UserInfo" preferences,
 * which the web page's logout clears; the session ends with that mark.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    private static final String KEY_GAME_UID = "game_uid";

    private UserInfo userInfo;
    private SharedPreferences preferences;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(Activity activity, UserInfo userInfo) {
        this.preferences = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        this.userInfo = userInfo;
        preferences.edit().putString(KEY_GAME_UID, userInfo.getGameUid()).commit();
    }

    /**
     * Null when no user was set or the session was cleared since.
     */
    public UserInfo getUserInfo() {
        if (preferences != null && !preferences.contains(KEY_GAME_UID)) {
            userInfo = null;
        }
        return userInfo;
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }
}
