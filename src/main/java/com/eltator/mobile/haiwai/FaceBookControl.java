/*
 * Logs in through Facebook and turns the Facebook user id and access token into an SDK session.
 * initFaceBook creates the callback manager and registers the login callback, so it has to run
 * before loginFacebook and before any result reaches setFacebookCallBack. A successful Facebook
 * login saves the id and token in preferences and calls autoLogin, which posts them to the server.
 * loginFacebook with isAuto reuses the saved pair instead of opening Facebook, and facebookLogout
 * blanks it.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook 登錄：與 Google 登錄同一條路，渠道與登錄類型為 "3"。
 */
public class FaceBookControl {
    private static final String TAG = "FaceBookControl";
    /** 第三方登錄渠道與保存的登錄類型 */
    private static final String FACEBOOK_TYPE = "3";
    private static FaceBookControl mInstance;
    /**
     * Null until initFaceBook runs; setFacebookCallBack calls it without a check.
     */
    private CallbackManager callbackManager;

    private FaceBookControl() {
    }

    public static FaceBookControl getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookControl();
        }
        return mInstance;
    }

    public void initFaceBook(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // The activity current when the callback fires, not one given to initFaceBook.
                Activity current = UtilCom.getInfo().getActivity();
                // The saved pair is what loginFacebook(true) later reuses without opening
                // Facebook.
                ImageUtils.setSharePreferences(current, "eltator_facebook_uid", token.getUserId());
                ImageUtils.setSharePreferences(current, "eltator_facebook_token", token.getToken());
                autoLogin(token.getUserId(), token.getToken());
            }

            @Override
            public void onCancel() {
                // A cancel is only logged; the game gets no login callback.
                Log.i(TAG, "facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Activity current = UtilCom.getInfo().getActivity();
                String str = current.getString(UtilCom.getIdByName("string", "tw_loginfail"));
                // Shows the login-failed text followed by Facebook's own message.
                ToastUtils.toastShow(current, str + " " + error.getMessage());
            }
        });
    }

    /**
     * @param isAuto 自動登錄時用保存的 Facebook 帳號，沒有時才開啟 Facebook 登錄
     */
    public void loginFacebook(boolean isAuto) {
        // 結果經 twOnActivityResult 回到 setFacebookCallBack
        TwPlatform.CTRL_TYPE = TwPlatform.CTRL_FACEBOOK;
        Activity activity = UtilCom.getInfo().getActivity();
        if (isAuto) {
            String uid = ImageUtils.getStringKeyForValue(activity, "eltator_facebook_uid");
            String token = ImageUtils.getStringKeyForValue(activity, "eltator_facebook_token");
            // Both values must be non-empty. After facebookLogout they are blank, so the code
            // falls through to the Facebook dialog.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                autoLogin(uid, token);
                return;
            }
        }
        // Asks only for public_profile. Success arrives in onSuccess, which saves the pair and
        // logs in.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void setFacebookCallBack(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切換帳號時登出 Facebook，保存的 Facebook 帳號不再用於自動登錄
     */
    public void facebookLogout() {
        LoginManager.getInstance().logOut();
        Activity activity = UtilCom.getInfo().getActivity();
        // Blanked rather than removed; loginFacebook treats an empty value as no saved account.
        ImageUtils.setSharePreferences(activity, "eltator_facebook_uid", "");
        ImageUtils.setSharePreferences(activity, "eltator_facebook_token", "");
    }

    private void autoLogin(String uid, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", uid);
            json.put("access_token", token);
            json.put("uuid", BaseService.encryptUDID());
            json.put("token_for_business", "");
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the fields put so
            // far.
            Log.e(TAG, "login params: " + e.getMessage());
        }
        TwHttpRequestCenter.getInstance().doThirdLogin(json.toString(), FACEBOOK_TYPE, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                Activity activity = UtilCom.getInfo().getActivity();
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    if (jsonobject.getInt("ret") == 1) {
                        JSONObject data = jsonobject.getJSONObject("data");
                        // sdkUserID is stored both as the uid and as the third-party uid.
                        TwUserInfo.getInstance().setUid(data.getString("sdkUserID"));
                        TwUserInfo.getInstance().setUserName(data.getString("username"));
                        TwUserInfo.getInstance().setToken(data.getString("token"));
                        TwUserInfo.getInstance().setThirdUid(data.getString("sdkUserID"));
                        TwUserInfo.getInstance().setType(data.getString("type"));
                        TwPlatform.getInstance().setLoginType(activity, FACEBOOK_TYPE);
                        TwPlatform.getInstance().startFloatViewService(activity);
                        // The session and login type are filled before the game is notified.
                        TwCallBack.getInstance().onLoginResult();
                        AppsFlyerControl.getInstance().onTrackLoginEvent(activity);
                    } else {
                        // On a refusal only the server's msg is shown; the game gets no callback.
                        ToastUtils.toastShow(activity, jsonobject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // An unparseable reply or a missing field is only logged, and the game gets no
                    // login result.
                    Log.e(TAG, "login reply: " + result);
                }
            }
        });
    }
}
