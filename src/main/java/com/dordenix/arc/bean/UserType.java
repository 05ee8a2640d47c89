package com.dordenix.arc.bean;

/**
 * Kind of account; the id is what the stored Account keeps.
 */
public enum UserType {
    ARC_User(0),
    FACEBOOK_User(1),
    Guest(-1);

    private final int userTypeId;

    private UserType(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    /**
     * An unknown id gives ARC_User.
     */
    public static UserType getUserType(int userTypeId) {
        for (UserType userType : values()) {
            if (userType.userTypeId == userTypeId) {
                return userType;
            }
        }
        return ARC_User;
    }
}
