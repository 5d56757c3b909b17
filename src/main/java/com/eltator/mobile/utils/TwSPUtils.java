package com.eltator.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in shared preferences, as text.
 */
public class TwSPUtils {

    private static final String FILE_NAME = "tw_sp_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // Stored as String.valueOf(value): null becomes the text "null", and numbers and flags
        // come back from get as text.
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /** The kept text, or the default when none is kept. */
    public static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
