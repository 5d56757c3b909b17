/*
 * Forwards each call to android.util.Log. Prefixing "" turns a null msg into the text "null", and
 * the one-argument form uses the tag "eltator".
 */
package com.eltator.mobile.log;

/**
 * The SDK's log: hands each line to android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, "" + msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, "" + msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, "" + msg, tr);
    }

    public static void i(String msg) {
        android.util.Log.i("eltator", "" + msg);
    }
}
