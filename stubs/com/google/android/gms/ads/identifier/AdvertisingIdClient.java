// Stand-in for Google Play services' advertising id client (play-services-ads-identifier), whose
// client library is served but works only with Google's own Play services app, which this host lacks.
// It hands back the id that a test or the person running the example puts in id; with none, it
// throws as the client does when Play services are missing.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdvertisingIdClient {

    public static String id;

    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        if (id == null) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
        return new Info(id);
    }

    /**
     * Has no isLimitAdTrackingEnabled, which the real Info has.
     */
    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
