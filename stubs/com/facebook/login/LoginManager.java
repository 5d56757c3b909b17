// Stand-in for the Facebook SDK's login manager (facebook-login), which is not served here. It records
// what it is asked ("logIn <permissions>", "logOut"), starts the stand-in login screen for a result,
// and turns that screen's answer into the registered callback's success, cancel or error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    /** what the app asked, in order */
    public final List<String> asked = new ArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_CANCELED || data == null) {
                            callback.onCancel();
                        } else if (data.getStringExtra(FacebookActivity.EXTRA_ERROR) != null) {
                            callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                        } else {
                            callback.onSuccess(new LoginResult(new AccessToken(
                                    data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                                    data.getStringExtra(FacebookActivity.EXTRA_USER_ID))));
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        asked.add("logIn " + permissions);
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /**
     * Only records the call; the SDK's logOut also clears the current access token and profile.
     */
    public void logOut() {
        asked.add("logOut");
    }
}
