package com.eltator.mobile.service;

import android.app.IntentService;
import android.content.Intent;

import com.eltator.mobile.log.Log;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Started by TwPlatform.twInitSDK: initialises the X5 web core in the background, so the web pay
 * page and the web dialogs open quickly later.
 */
public class AdvanceLoadX5Service extends IntentService {
    private static final String TAG = "AdvanceLoadX5Service";

    public AdvanceLoadX5Service() {
        // The name only labels the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the service's worker thread; the callbacks only log, and the service stops once
        // this method returns.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "x5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.i(TAG, "x5 view init finished, x5 core: " + isX5Core);
            }
        });
    }
}
