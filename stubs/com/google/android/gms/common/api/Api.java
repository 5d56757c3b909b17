// Stand-in for Google Play services' API key type (play-services-base), which is not served here.
package com.google.android.gms.common.api;

public final class Api<O> {
}
