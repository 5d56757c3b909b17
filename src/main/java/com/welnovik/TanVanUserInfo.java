/*
 * Holds a user's name, uid and token. The constructor sets them once and there are no setters, so
 * they cannot be changed through this class.
 */
package com.welnovik;

/**
 * The logged-in user as the game sees it.
 */
public class TanVanUserInfo {

    private String userName;
    private String uid;
    private String token;

    public TanVanUserInfo(String userName, String uid, String token) {
        this.userName = userName;
        this.uid = uid;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
