// Stand-in for Google Play services' error when they are missing (play-services-basement), whose client
// library is served but works only with Google's own Play services app, which this host lacks.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services are not available: " + errorCode);
    }
}
