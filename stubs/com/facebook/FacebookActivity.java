// Stand-in for the Facebook SDK's login screen (facebook-common), which is not served here. It hands
// back, as its activity result, what a test or the person running the example set here: the Facebook
// account (user id and token) that logs in (signInAs) or an error (failWith); without either the
// person backs out.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_ID = "facebookUserId";
    public static final String EXTRA_TOKEN = "facebookAccessToken";
    public static final String EXTRA_ERROR = "facebookError";

    private static String userId;
    private static String token;
    private static String error;

    /** The next logins are with this Facebook account. */
    public static void signInAs(String id, String accessToken) {
        userId = id;
        token = accessToken;
        error = null;
    }

    /** The next logins fail with this error. */
    public static void failWith(String message) {
        userId = null;
        error = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (userId != null) {
            result.putExtra(EXTRA_USER_ID, userId);
            result.putExtra(EXTRA_TOKEN, token);
            setResult(RESULT_OK, result);
        } else if (error != null) {
            result.putExtra(EXTRA_ERROR, error);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
