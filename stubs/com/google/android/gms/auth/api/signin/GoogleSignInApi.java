// Stand-in for Google Play services' sign-in API (play-services-auth), whose client library is served
// but works only with Google's own Play services app, which this host lacks. It records what it is
// asked ("signIn", "signOut"), starts the stand-in sign-in screen, and reads that screen's answer from
// the activity result: the account the person picked, or a failure's status code.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInApi {

    /** what the app asked, in order: "signIn", "signOut" */
    public final List<String> asked = new ArrayList<>();

    public Intent getSignInIntent(GoogleApiClient client) {
        asked.add("signIn");
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    /**
     * Only records the call and returns nothing; the real signOut returns a PendingResult.
     */
    public void signOut(GoogleApiClient client) {
        asked.add("signOut");
    }

    /** The sign-in screen's answer; null when the result carried no data. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String id = data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID);
        if (id != null) {
            return new GoogleSignInResult(new GoogleSignInAccount(id), new Status(0, null));
        }
        int code = data.getIntExtra(SignInHubActivity.EXTRA_STATUS_CODE, SignInHubActivity.SIGN_IN_CANCELLED);
        return new GoogleSignInResult(null, new Status(code, data.getStringExtra(SignInHubActivity.EXTRA_STATUS_MESSAGE)));
    }
}
