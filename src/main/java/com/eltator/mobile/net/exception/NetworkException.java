package com.eltator.mobile.net.exception;

/**
 * A reply with an unexpected HTTP status.
 */
public class NetworkException extends Exception {

    /**
     * Checked exception: each caller must catch it or declare it.
     */
    public NetworkException(String message) {
        super(message);
    }
}
