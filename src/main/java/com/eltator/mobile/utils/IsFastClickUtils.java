package com.eltator.mobile.utils;

/**
 * Drops taps that come too soon after the last one that was let through.
 */
public class IsFastClickUtils {

    private static long lastClickTime;

    /** True when less than ms milliseconds have passed since the last tap let through. */
    public static synchronized boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        // Unlike Util.isFastDoubleClick, a dropped tap leaves the time unchanged: with ms 500,
        // taps 400 ms apart pass every other one.
        if (now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
