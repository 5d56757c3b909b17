package com.eltator.mobile;

/**
 * Receives the body of a reply from the SDK's server.
 */
public interface HttpRequestCallBack {
    /**
     * Receives the whole reply body as one string; parsing it is up to the receiver.
     */
    void httpRequestCallBackListener(String result);
}
