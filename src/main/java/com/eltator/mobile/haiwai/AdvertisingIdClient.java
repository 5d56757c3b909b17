package com.eltator.mobile.haiwai;

import android.content.Context;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.UtilCom;

/**
 * The Google advertising id (GAID) of the device, which requests send as gps_adid. Google Play
 * services hand it out, but not on the main thread, so the lookup runs on a background thread.
 */
public class AdvertisingIdClient {

    /**
     * volatile because the lookup thread writes these and the caller's thread reads them.
     */
    private static volatile String adId = "";
    private static volatile boolean looking;

    /**
     * The advertising id got so far. While there is none and no lookup runs, a call starts one, so a
     * later call gets the id; "" until then, or when Play services are missing or fail.
     */
    public static String doGoogleAdId() {
        if (adId.isEmpty() && !looking) {
            looking = true;
            final Context context = UtilCom.getInfo().getCtx().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String id = com.google.android.gms.ads.identifier.AdvertisingIdClient
                                .getAdvertisingIdInfo(context).getId();
                        if (id != null) {
                            adId = id;
                        }
                    } catch (Exception e) {
                        Log.i("AdvertisingIdClient", "no advertising id", e);
                    }
                    // Cleared after a failure too, so the next call tries the lookup again.
                    looking = false;
                }
            }).start();
        }
        return adId;
    }
}
