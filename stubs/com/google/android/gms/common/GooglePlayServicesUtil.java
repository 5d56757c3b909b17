// Stand-in for Google Play services' availability check (play-services-base), whose client library is
// served but works only with Google's own Play services app, which this host lacks. It answers the
// status that a test or the person running the example puts in availability: 0 (SUCCESS) for a device
// with Google Play services, as the real check answers there.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int availability = 0;

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
