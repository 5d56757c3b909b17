package com.eltator.mobile.net.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * The SDK's settings for this run: the app's id and key from the manifest, the values of its
 * resources, and the context the SDK was started with.
 */
public class TwBaseInfo {

    public static String gAppId;
    public static String gAppKey;
    public static String gsdkVersion;
    public static Context gContext;
    /** the orientation of the SDK's screens, an ActivityInfo.SCREEN_ORIENTATION_* value */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    public static boolean gIsRestartWhenSwitchAccount = false;

    public static String isopen_bugly;
    public static String bugly_appid;
    public static String fb_senderid;
    public static String appsf_dev_key;
    public static String facebook_app_id;

    /**
     * Clears what the last login returned: the user's uid, name, session and type, so that a new
     * start of the SDK begins logged out.
     */
    public static void paramOut() {
        // TwUserInfo is one object for the whole process, so this clear is seen by every caller;
        // gAppId and the other settings stay as they are.
        TwUserInfo info = TwUserInfo.getInstance();
        info.setUid(null);
        info.setUserName(null);
        info.setToken(null);
        info.setType(null);
        info.setThirdUid(null);
    }
}
