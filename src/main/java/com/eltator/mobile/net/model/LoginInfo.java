package com.eltator.mobile.net.model;

/**
 * One saved account: its user name and password, kept (as JSON) in the list of accounts that
 * were used on this device.
 */
public class LoginInfo {

    /** user name */
    private String u;
    /** password */
    private String p;

    /**
     * Gson fills u and p from JSON keys of the same names, so renaming a field changes the format
     * of the saved account list.
     */
    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
