package com.eltator.mobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.log.Log;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Locale;

/**
 * Shared helpers: resources found by name, the SDK's start info, and facts about the device.
 */
public class UtilCom {

    private static final String TAG = "UtilCom";
    private static final String LOG_TAG = "tptwLog";

    private static TwAppInfo info;
    /** the application context, kept for the lookups that are given none */
    private static Context appContext;
    /**
     * Stays "" until setIMEI has found an id, so getIMEI never returns null.
     */
    private static String imei = "";
    private static String systemLang;
    private static boolean isOpenBuglyLog = false;

    public static TwAppInfo getInfo() {
        return info;
    }

    public static void setInfo(TwAppInfo twAppInfo) {
        info = twAppInfo;
        if (twAppInfo != null && twAppInfo.getCtx() != null) {
            keepContext(twAppInfo.getCtx());
        }
    }

    /** The application context the SDK keeps: the last one it was given. */
    static Context getContext() {
        return appContext;
    }

    private static void keepContext(Context context) {
        Context app = context.getApplicationContext();
        // getApplicationContext can be null on a Context that is not attached yet; the given
        // context is kept in that case.
        appContext = app != null ? app : context;
    }

    /** The id of the app's resource of that type ("layout", "id", "string"...) and name; 0 if none. */
    public static int getIdByName(String type, String name) {
        return getIdByName(getContext(), type, name);
    }

    public static int getIdByName(Context ctx, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /** Reads the phone's IMEI once; it stays empty where the system does not give it out. */
    public static void setIMEI(Context context) {
        // Keeping the context here lets getContext work even before setInfo.
        keepContext(context);
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Throws without READ_PHONE_STATE, and on recent Android versions even with it;
                // the catch leaves the IMEI empty.
                id = tm.getDeviceId();
            }
        } catch (Throwable e) {
            Log.i(TAG, "IMEI not available: " + e.getMessage());
        }
        // A null id is stored as "", so getOnlyDevice falls back to the Android id.
        imei = id == null ? "" : id;
    }

    public static String getIMEI() {
        return imei;
    }

    /** Keeps the language of the phone, as language_COUNTRY (e.g. zh_TW), sent as "lang". */
    public static void setSystemLang(Context context) {
        keepContext(context);
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale with no country gives only the language, e.g. en instead of en_US.
        systemLang = langOf(locale != null ? locale : Locale.getDefault());
    }

    public static String getSystemLang() {
        // Until setSystemLang runs, the current default locale is read on every call.
        if (systemLang == null) {
            return langOf(Locale.getDefault());
        }
        return systemLang;
    }

    private static String langOf(Locale locale) {
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The id that tells this device apart: its IMEI, or its Android id when there is none. */
    public static String getOnlyDevice(Context context) {
        // imei is only filled by setIMEI; before that, or where it stayed empty, the Android id is
        // returned.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return getAndroidID(context);
    }

    /** Whether tptwLog also goes into the log that Bugly sends with a crash report. */
    public static void setIsOpenBuglyLog(boolean open) {
        isOpenBuglyLog = open;
    }

    public static void tptwLog(String msg) {
        // "" + msg turns a null message into the text "null".
        android.util.Log.v(LOG_TAG, "" + msg);
        if (isOpenBuglyLog) {
            BuglyLog.i(LOG_TAG, "" + msg);
        }
    }

    /** A plain message with a title and one button, on the game's activity. */
    public static void showMessage(String title, String msg) {
        // setInfo must have been called with an activity first.
        Context activity = getInfo().getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(activity.getString(getIdByName(activity, "string", "tw_core_ok")), null)
                .show();
    }
}
