/*
 * Holds one user's session data. It has Gson-annotated fields for the server's user JSON, plus
 * fields without Gson annotations: the Facebook uid, the Facebook token, the cookie and the
 * UserType value. getUserInfo builds an instance from an Account, and getAccount converts one back
 * into an Account, though not every field makes the round trip. The class is Serializable, and
 * clone gives a shallow copy.
 */
package com.dordenix.arc.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Proguard,Serializable,Cloneable {

    @SerializedName("game_uid")
    @Expose
    private String mGameUid = "";

    @SerializedName("display_name")
    @Expose
    private String mDisplayName = "";

    @SerializedName("game_token")
    @Expose
    private String mGameToken = "";

    /**
     * Raw string from JSON key "type". It is kept apart from the userType field, and nothing shown
     * converts one into the other.
     */
    @SerializedName("type")
    @Expose
    private String mUserType = "";

    /**
     * Filled from Account in getUserInfo, but getAccount does not write it back, so a round trip
     * through Account drops it.
     */
    private String facebookUid = "";

    @SerializedName("email")
    @Expose
    private String email = "";

    @SerializedName("game_token_expire_time")
    @Expose
    private long gameTokenExpireTime;

    @SerializedName("token")
    @Expose
    private String mToken;

    private UserType userType = UserType.ARC_User;

    private String fbToken = "";

    private String cookie = "";

    /**
     * Returns a UserInfo with only default field values when the account is null, rather than
     * returning null, so callers need no null check.
     */
    public static UserInfo getUserInfo(Account account) {
        UserInfo userInfo = new UserInfo();
        if (account == null) {
            return userInfo;
        }
        userInfo.setFacebookUid(account.getFbUid());
        userInfo.setFacebookToken(account.getFbToken());
        // A user type id of -1 gets the fixed display name "Guest" in place of the account's name.
        // The same -1 is still passed to UserType.getUserType further down.
        if(account.getUserType() == -1){
            userInfo.setDisplayName("Guest");
        }else{
            userInfo.setDisplayName(account.getUserDisplayName());
        }

        userInfo.setEmail(account.getUserEmail());
        userInfo.setGameToken(account.getGameToken());
        userInfo.setUserType(UserType.getUserType(account.getUserType()));
        userInfo.setGameUid(account.getUserId());
        userInfo.setToken(account.getToken());
        // The expiry arrives as a String and is parsed only when it is non-empty; otherwise it
        // stays 0. A non-numeric value makes Long.valueOf throw NumberFormatException.
        if(!TextUtils.isEmpty(account.getGameTokenExpireTime())) {
            userInfo.setGameTokenExpireTime(Long.valueOf(account.getGameTokenExpireTime()));
        }
        return userInfo;
    }

    /**
     * Object.clone makes a field-by-field copy. The fields are Strings, a long and a UserType
     * reference, so the copy shares those references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getFacebookToken() {
        return fbToken;
    }

    public String getGameToken() {
        return mGameToken;
    }

    public String getGameUid() {
        return mGameUid;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public void setFacebookToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public void setGameToken(String mGameToken) {
        this.mGameToken = mGameToken;
    }

    public void setGameUid(String mGameUid) {
        this.mGameUid = mGameUid;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * This String overload writes only mUserType. The UserType overload writes only userType, so
     * setting one leaves the other unchanged.
     */
    public void setUserType(String userType) {
        mUserType = userType;
    }

    public String getFacebookUid() {
        return facebookUid;
    }

    public void setFacebookUid(String facebookUid) {
        this.facebookUid = facebookUid;
    }

    public long getGameTokenExpireTime() {
        return gameTokenExpireTime;
    }

    public void setGameTokenExpireTime(long gameTokenExpireTime) {
        this.gameTokenExpireTime = gameTokenExpireTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads only its argument, never this. A null argument yields an Account with nothing set. The
     * email fills both the account name and the account email.
     */
    public Account getAccount(UserInfo userInfo){
        Account account = new Account();
        if(userInfo != null){
            account.setUserAccount(userInfo.getEmail());
            account.setUserEmail(userInfo.getEmail());
            account.setUserDisplayName(userInfo.getDisplayName());
            account.setUserId(userInfo.getGameUid());
            // Dereferences getUserType(), so a UserInfo whose userType was set to null throws
            // NullPointerException here.
            account.setUserType(userInfo.getUserType().getUserTypeId());
            account.setGameToken(userInfo.getGameToken());
            account.setFbToken(userInfo.getFacebookToken());
            account.setToken(userInfo.getToken());
            // Written only when positive, as a decimal String; for example, 1700 becomes "1700".
            // The default 0 leaves the Account field unset, which matches getUserInfo skipping an
            // empty string.
            if(userInfo.getGameTokenExpireTime() > 0)
                account.setGameTokenExpireTime(userInfo.getGameTokenExpireTime()+"");
        }
        return account;
    }
    @Override
    public String toString() {
        // Lists all eleven fields, including both user type fields, so the two can be compared
        // when debugging.
        return "UserInfo{" +
                "mGameUid='" + mGameUid + '\'' +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mGameToken='" + mGameToken + '\'' +
                ", mUserType='" + mUserType + '\'' +
                ", facebookUid='" + facebookUid + '\'' +
                ", email='" + email + '\'' +
                ", gameTokenExpireTime=" + gameTokenExpireTime +
                ", mToken='" + mToken + '\'' +
                ", userType=" + userType +
                ", fbToken='" + fbToken + '\'' +
                ", cookie='" + cookie + '\'' +
                '}';
    }
}
