package com.eltator.mobile.haiwai;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;

import java.util.HashMap;

/**
 * AppsFlyer tracking: keeps this install's AppsFlyer id, which requests send as appsflyer_id /
 * track_appsflyer, and tracks the login event.
 */
public class AppsFlyerControl {
    private static final String TAG = "AppsFlyerControl";
    private static AppsFlyerControl mInstance;
    /**
     * "" until setTrack_appsflyerUid has run; it is never null.
     */
    private String track_appsflyerId = "";

    private AppsFlyerControl() {
    }

    public static AppsFlyerControl getInstance() {
        if (mInstance == null) {
            mInstance = new AppsFlyerControl();
        }
        return mInstance;
    }

    /** Reads the AppsFlyer id of this install; call after AppsFlyer tracking has started. */
    public void setTrack_appsflyerUid(Context context) {
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        track_appsflyerId = uid == null ? "" : uid;
        Log.i(TAG, "appsflyer id=" + track_appsflyerId);
    }

    public String getTrack_appsflyerId() {
        return track_appsflyerId;
    }

    public void onTrackLoginEvent(Context context) {
        // Tracked only when AppsFlyer is switched on. The event carries no values.
        if (!TwPlatform.getInstance().isOpenAppsFLyer) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(context, "af_login", new HashMap<String, Object>());
    }
}
