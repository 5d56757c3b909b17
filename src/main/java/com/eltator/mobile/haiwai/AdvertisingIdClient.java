package com.eltator.mobile.haiwai;

/**
 * The Google advertising id (GAID) of the device, which requests send as gps_adid. Google Play
 * services hand it out; in this build they are only a stand-in, which has no advertising id, so
 * the GAID is empty.
 */
public class AdvertisingIdClient {

    /** The advertising id, or "" when there is none. */
    public static String doGoogleAdId() {
        return "";
    }
}
