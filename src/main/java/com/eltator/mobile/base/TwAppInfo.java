package com.eltator.mobile.base;

import android.app.Activity;
import android.content.Context;

/**
 * What the SDK is started with: the game's activity and context, and the app's id, key and
 * version from its manifest.
 */
public class TwAppInfo {

    /**
     * A plain holder. The setters store values as given, null included, and nothing checks that a
     * value was set.
     */
    private Activity activity;
    private Context ctx;
    private String appId;
    private String appKey;
    private String sdkVersion;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
