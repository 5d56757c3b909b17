/*
 * Sends analytics to Firebase through one lazily created instance. initFireBase has to run first:
 * until then setLogEvent only logs and the user setters do nothing.
 */
package com.eltator.mobile.haiwai;

import android.content.Context;
import android.os.Bundle;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics: the SDK's events (eventTrack) and the user and role properties of the
 * submitted role data.
 */
public class FirebaseControl {
    private static final String TAG = "FirebaseControl";
    private static FirebaseControl mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseControl() {
    }

    public static FirebaseControl getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseControl();
        }
        return mInstance;
    }

    public void initFireBase(Context context) {
        // The application context is used, so the instance does not hold on to the caller's
        // activity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /** Logs an event, unless event tracking is switched off (TwPlatform.isEventTrack). */
    public void setLogEvent(String type, Bundle params) {
        // Either condition drops the event and only writes its type to the log.
        if (mFirebaseAnalytics == null || !TwPlatform.getInstance().isEventTrack) {
            Log.i(TAG, "event not logged: " + type);
            return;
        }
        mFirebaseAnalytics.logEvent(type, params);
    }

    public void setUserId(String uid) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(uid);
        }
    }

    /**
     * Does nothing before initFireBase.
     */
    public void setUserProperty(String name, String value) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(name, value);
        }
    }
}
