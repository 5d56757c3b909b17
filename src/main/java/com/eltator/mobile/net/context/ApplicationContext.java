package com.eltator.mobile.net.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.utils.UtilCom;

import java.util.UUID;

/**
 * Process-wide state of the SDK's network layer: the device identifier (UDID) sent as "uuid".
 */
public class ApplicationContext {

    private static ApplicationContext instance;

    /**
     * Null until setUdid has run.
     */
    public String UDID;

    public static ApplicationContext shareContext() {
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }

    /**
     * The UDID is the MD5 of the device's ANDROID_ID; a device without one gets a random id kept in
     * the app's preferences, so it stays the same across starts.
     */
    public void setUdid(Context context) {
        String androidId = UtilCom.getAndroidID(context);
        if (!TextUtils.isEmpty(androidId)) {
            UDID = MD5.getMD5String(androidId);
            return;
        }
        // This fallback only runs on a device without ANDROID_ID.
        SharedPreferences sp = context.getSharedPreferences("eltator_udid", Context.MODE_PRIVATE);
        String id = sp.getString("udid", null);
        if (id == null) {
            id = MD5.getMD5String(UUID.randomUUID().toString());
            // commit() writes before returning, so the id is stored before it is used.
            sp.edit().putString("udid", id).commit();
        }
        UDID = id;
    }
}
