/*
 * Holds one user's ids, display data and tokens, with no checks and no derived values: each field
 * has a plain setter, and all but userAccount have a getter.
 */
package com.dordenix.arc.bean;

/**
 * The account kept on the device. userIsCurrentLoginAccount is 1 while it is logged in.
 */
public class Account {
    /**
     * Each String field starts as the empty string, so a fresh Account returns "" rather than null
     * until a setter is given null.
     */
    private String userAccount = "";
    private String userEmail = "";
    private String userDisplayName = "";
    private String userId = "";
    /**
     * Starts at 0, like userIsCurrentLoginAccount, and any int is accepted.
     */
    private int userType;
    private String gameToken = "";
    private String gameTokenExpireTime = "";
    private String token = "";
    private String fbToken = "";
    private String fbUid = "";
    private int userIsCurrentLoginAccount;

    /**
     * userAccount can be written here but has no getter in this class.
     */
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getGameTokenExpireTime() {
        return gameTokenExpireTime;
    }

    public void setGameTokenExpireTime(String gameTokenExpireTime) {
        this.gameTokenExpireTime = gameTokenExpireTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public String getFbUid() {
        return fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    public int getUserIsCurrentLoginAccount() {
        return userIsCurrentLoginAccount;
    }

    /**
     * Any int is stored as given, and the class comment gives meaning only to 1.
     */
    public void setUserIsCurrentLoginAccount(int userIsCurrentLoginAccount) {
        this.userIsCurrentLoginAccount = userIsCurrentLoginAccount;
    }
}
