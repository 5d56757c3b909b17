// Stand-in for Google Play services' API key type (play-services-base), whose client library is
// served but works only with Google's own Play services app, which this host lacks.
package com.google.android.gms.common.api;

public final class Api<O> {
}
