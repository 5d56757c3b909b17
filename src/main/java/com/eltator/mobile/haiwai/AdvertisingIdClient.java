package com.eltator.mobile.haiwai;

import android.content.Context;

import com.eltator.mobile.net.status.TwBaseInfo;

/**
 * The Google advertising id (GAID) of the device, which requests send as gps_adid. Google Play
 * services hand it out; in this build they are only a stand-in, which has no advertising id, so
 * the info carries none and the GAID is empty.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /** Asks Google Play services for the advertising id info; the stand-in services have no id. */
    public static AdInfo getAdvertisingIdInfo(Context context) {
        return new AdInfo(null, false);
    }

    /** The advertising id, or "" when there is none. */
    public static String doGoogleAdId() {
        String id = getAdvertisingIdInfo(TwBaseInfo.gContext).getId();
        return id == null ? "" : id;
    }
}
