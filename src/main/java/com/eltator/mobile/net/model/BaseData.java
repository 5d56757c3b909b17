package com.eltator.mobile.net.model;

/**
 * What every reply of the SDK's server carries: ret 1 for success, anything else a failure
 * described by msg. Replies with data extend this class.
 */
public class BaseData {

    /**
     * Stays 0 when the reply has no ret, which reads as failure.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
