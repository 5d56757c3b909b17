// Stand-in for Google Play services' sign-in screen (play-services-auth), whose client library is
// served but works only with Google's own Play services app, which this host lacks. It hands back,
// as its activity result, what a test or the person running the example set here: the id of the
// account picked (signInAs), or a failure with a status code (failWith).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    public static final String EXTRA_STATUS_CODE = "googleSignInStatusCode";
    public static final String EXTRA_STATUS_MESSAGE = "googleSignInStatusMessage";
    /** what the real service answers when the person backs out */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static String accountId;
    private static int statusCode = SIGN_IN_CANCELLED;

    /** The next sign-ins pick the account with this id. */
    public static void signInAs(String id) {
        accountId = id;
    }

    /** The next sign-ins fail with this status code. */
    public static void failWith(int code) {
        accountId = null;
        statusCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (accountId != null) {
            result.putExtra(EXTRA_ACCOUNT_ID, accountId);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(EXTRA_STATUS_CODE, statusCode);
            result.putExtra(EXTRA_STATUS_MESSAGE, "sign-in failed");
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
