// Stand-in for Google Play services' signed-in account (play-services-auth), which is not served here.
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
