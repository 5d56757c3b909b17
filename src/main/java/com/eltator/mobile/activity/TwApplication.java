/*
 * Sets up the SDK once per process when the Android application starts, before any activity runs.
 * It starts networking and Firebase, loads the Google Play key, and copies string resources and
 * manifest meta-data into the static TwBaseInfo fields. Then it starts Bugly when enabled, starts
 * AppsFlyer tracking, and finally reports an install event unless a stored flag says it was sent.
 * Later steps read TwBaseInfo fields written earlier, so the order of steps matters.
 */
package com.eltator.mobile.activity;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.okhttpbuild.OkhttpSetData;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class TwApplication extends Application {
    String TAG = "TwApplication";
    @Override
    public void onCreate() {
        super.onCreate();
        OkhttpSetData.getDefault().initOkHttp(this);
        FirebaseControl.getInstance().initFireBase(TwApplication.this);
        UtilCom.setIMEI(TwApplication.this);
        UtilCom.setSystemLang(TwApplication.this);
        TwControlCenter.getInstance().setContext2(TwApplication.this);
        // Resources are found by name, so each of these string names must exist in the host app's
        // resources.
        GooglePlay.getInstance().mBase64PublicKey =
                getString(UtilCom.getIdByName(this, "string", "base64publickey"));

        TwBaseInfo.isopen_bugly =
                getString(UtilCom.getIdByName(this, "string", "isopen_bugly"));

        TwBaseInfo.bugly_appid =
                getString(UtilCom.getIdByName(this, "string", "bugly_appid"));

        TwBaseInfo.fb_senderid =
                getString(UtilCom.getIdByName(this, "string", "fb_senderid"));

        TwBaseInfo.appsf_dev_key =
                getString(UtilCom.getIdByName(this, "string", "appsf_dev_key"));

        TwBaseInfo.gsdkVersion =
                getString(UtilCom.getIdByName(this, "string", "sdk_version"));

        TwBaseInfo.facebook_app_id =
                getString(UtilCom.getIdByName(this, "string", "facebook_app_id"));


        // Appending "" turns a null meta-data result into the text "null", so these fields are
        // never null; an app ID of 1001 becomes "1001".
        TwBaseInfo.gAppId = Util.getIntFromMateData(this, "TPLAY_APP_ID")+"";
        TwBaseInfo.gAppKey = Util.getStringFromMateData(this, "TPLAY_APP_KEY")+"";
        // This replaces the sdk_version string read above with the manifest's BUGLY_APP_VERSION
        // value.
        TwBaseInfo.gsdkVersion = Util.getStringFromMateData(this, "BUGLY_APP_VERSION")+"";

        BaseService.setUrl("TYPE_TPLAY");
        TwLoginControl.getInstance().init(this);
        Log.i(TAG,"0ISOPENBUG="+TwBaseInfo.isopen_bugly);
        // Bugly starts only when isopen_bugly is exactly "1"; putting the literal first keeps a
        // null field from throwing.
        if ("1".equals(TwBaseInfo.isopen_bugly)){
            CrashReport.initCrashReport(getApplicationContext(),TwBaseInfo.bugly_appid, false);
        }
        TwBaseInfo.gAppId = Util.getIntFromMateData(this, "TPLAY_APP_ID")+"";
        // The listener only logs the conversion and attribution results it receives.
        AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                Log.v(TAG, "onInstallConversionDataLoaded map="+map.toString());
            }
            @Override
            public void onInstallConversionFailure(String s) {
                Log.v(TAG, "onInstallConversionFailure s="+s);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.v(TAG, "onAppOpenAttribution map="+map.toString());
            }
            @Override
            public void onAttributionFailure(String s) {
                Log.v(TAG, "onAttributionFailure s="+s);
            }
        };
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().init("", appsFlyerConversionListener, this.getApplicationContext());
        // The uninstall sender ID and the dev key come from the string resources read above, so
        // these calls must stay after those reads.
        AppsFlyerLib.getInstance().enableUninstallTracking(TwBaseInfo.fb_senderid);
        AppsFlyerLib.getInstance().startTracking(this, TwBaseInfo.appsf_dev_key);
        AppsFlyerControl.getInstance().setTrack_appsflyerUid(this);

        String flag = ImageUtils.getStringKeyForValue(this,"tp_install");
        // Fires the install event on any launch where tp_install is missing, empty or anything but
        // "1", so "0" fires and "1" skips. This code never sets the flag itself.
        if (TextUtils.isEmpty(flag)|| !flag.equals("1")){
            TwControlCenter.getInstance().eventTrack(this,"install");
        }
    }

}
