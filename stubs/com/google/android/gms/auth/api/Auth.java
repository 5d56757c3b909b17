// Stand-in for Google Play services sign-in's entry point (com.google.android.gms:play-services-auth),
// whose client library is served but works only with Google's own Play services app, which this host
// lacks: the sign-in API object and the API key that a GoogleApiClient is built with.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
