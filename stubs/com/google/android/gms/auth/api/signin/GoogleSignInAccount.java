// Stand-in for Google Play services' signed-in account (play-services-auth), whose client library is
// served but works only with Google's own Play services app, which this host lacks.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
