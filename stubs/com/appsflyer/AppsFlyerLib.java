// Stand-in for the AppsFlyer SDK's entry point (com.appsflyer:af-android-sdk), which is not served
// here. It records what it is asked (keys, started tracking, tracked events) and hands back as the
// AppsFlyer id whatever a test or the person running the example puts in appsFlyerUID.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** the id that getAppsFlyerUID hands back */
    public String appsFlyerUID = "";
    /** what the app asked, in order, e.g. "startTracking <dev key>", "event af_login{}" */
    public final List<String> asked = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        asked.add("debugLog " + debug);
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        asked.add("init " + key);
        return this;
    }

    public void enableUninstallTracking(String senderId) {
        asked.add("uninstallTracking " + senderId);
    }

    public void startTracking(Application application, String devKey) {
        asked.add("startTracking " + devKey);
    }

    /**
     * Hands back appsFlyerUID as set; the SDK hands back an id it makes itself.
     */
    public String getAppsFlyerUID(Context context) {
        return appsFlyerUID;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        asked.add("event " + eventName + (eventValues == null ? "" : eventValues.toString()));
    }
}
