package com.eltator.mobile.net.net;

/**
 * The HTTP status of a reply and its body as text.
 */
public class HttpCallResult {
    /**
     * state is 0 until set; result stays null when the reply has no body to read.
     */
    public int state;
    public String result;
}
