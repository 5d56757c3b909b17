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
    public boolean debugLog;
    public String initKey;
    public AppsFlyerConversionListener conversionListener;
    public String uninstallSenderId;
    /** the dev key that tracking was started with, null until then */
    public String trackingDevKey;
    /** tracked events, each "name" + its values */
    public final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        initKey = key;
        conversionListener = listener;
        return this;
    }

    public void enableUninstallTracking(String senderId) {
        uninstallSenderId = senderId;
    }

    public void startTracking(Application application, String devKey) {
        trackingDevKey = devKey;
    }

    public String getAppsFlyerUID(Context context) {
        return appsFlyerUID;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName + (eventValues == null ? "" : eventValues.toString()));
    }
}
