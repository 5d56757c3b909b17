package com.eltator.mobile.net.exception;

/**
 * The server answered 408: the request timed out.
 */
public class TimeoutException extends Exception {

    /**
     * Fixed message. This is not java.util.concurrent.TimeoutException, despite the shared name.
     */
    public TimeoutException() {
        super("request timeout");
    }
}
