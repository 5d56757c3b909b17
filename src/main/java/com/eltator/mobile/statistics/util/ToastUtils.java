/*
 * Shows a text message briefly as an Android Toast on the given context.
 */
package com.eltator.mobile.statistics.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the player.
 */
public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
