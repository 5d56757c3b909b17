package com.eltator.mobile.net.status;

/**
 * The logged-in user, as the server returned it; every field is null while nobody is logged in.
 */
public class TwUserInfo {

    private static TwUserInfo instance;

    private String uid;
    private String userName;
    /** the session (phpsessid) the requests send */
    private String token;
    /** the account type the server reports */
    private String type;
    /** the id of the Google or Facebook account the user logged in with */
    private String thirdUid;

    /**
     * Created on first use; as nothing else assigns instance, the same object serves every later
     * call.
     */
    public static TwUserInfo getInstance() {
        if (instance == null) {
            instance = new TwUserInfo();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private TwUserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }
}
