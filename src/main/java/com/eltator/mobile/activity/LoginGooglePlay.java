/*
 * Sets up a Google sign-in client for an activity and starts its sign-in screen. The constructor
 * stores both itself and the client in static fields. The latest instance is therefore what
 * getInstent returns and what signOut acts on, and login needs that constructor to have run first.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.content.Intent;

import com.eltator.mobile.log.Log;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google 登錄：建立 Google 客戶端，開啟登錄頁面；結果經 onActivityResult 回到
 * TwPlatform.twOnActivityResult，再交給 GooglePlayControl.handleSignInResult。
 */
public class LoginGooglePlay {
    private static final String TAG = "LoginGooglePlay";
    /**
     * Request code the sign-in screen is started with; the activity result carries it back.
     */
    private static final int RC_SIGN_IN = 9001;
    /** Google 客戶端是否建立成功，TwCallBack.checkPlayServices 會讀取 */
    public static boolean googleserviceFlag = false;

    private static LoginGooglePlay mInstance;
    private static GoogleApiClient mGoogleApiClient;
    private final Activity mActivity;

    public LoginGooglePlay(Activity activity) {
        mActivity = activity;
        mInstance = this;
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            // connect starts the connection without waiting for it. The flag is therefore set once
            // the client is built, not once it has connected.
            mGoogleApiClient.connect();
            googleserviceFlag = true;
        } catch (Throwable e) {
            googleserviceFlag = false;
            Log.e(TAG, "google client init fail " + e);
        }
    }

    public static LoginGooglePlay getInstent() {
        return mInstance;
    }

    public void login() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Does nothing until the client has connected, or when the constructor failed to build one.
     */
    public static void signOut() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }
}
