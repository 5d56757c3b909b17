/*
 * Turns a Google sign-in result into a login on the SDK's own server. handleSignInResult counts
 * attempts and, on success, stores the account and calls updateUI, which saves the Google id and
 * passes it to autoLogin. autoLogin posts a JSON body from getEltatorLoginParam as third-party
 * login type "4". Its callback copies the returned user fields into TwUserInfo, starts the float
 * view on the UI thread and notifies the game's listener through TwCallBack. The shared instance
 * holds the attempt counter and the advertising id cache; account is static and must be set by a
 * successful result before updateUI runs.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayControl {
    String TAG = "GooglePlayControl";
    /**
     * Counts non-null sign-in results since the counter was last reset to 0 by TwCallBack.logout;
     * the status-8 retry below runs only while this is 1, so a second failure in a row is not
     * retried.
     */
    public int loginCount = 0;
    private static GooglePlayControl mInstance;
    private GooglePlayControl() {}
    public static GoogleSignInAccount account;
    private String gaid = "";
    /**
     * Fetches the advertising id once and caches it; an empty or null result is not treated as
     * cached, so the next call asks AdvertisingIdClient again.
     */
    public String getGAid(){
        if(!TextUtils.isEmpty(gaid)){
            return gaid;
        }
        gaid = AdvertisingIdClient.doGoogleAdId();
        return gaid;
    }
    /**
     * Created on the first call; every caller then shares the same loginCount and gaid cache.
     */
    public static GooglePlayControl getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePlayControl();
        }
        return mInstance;
    }

    public void handleSignInResult(GoogleSignInResult result){
        if(result != null){
            loginCount = loginCount+1;
            if (result.isSuccess()) {
                account = result.getSignInAccount();
                updateUI();
            } else {
                // Status code 8 triggers one automatic retry through googlelogin(false) on the
                // first attempt only; any other code is shown in a toast after the localized
                // failure text, e.g. a code of 7 appends "code=7".
                if (result.getStatus().getStatusCode() == 8) {
                    if (loginCount == 1) {
                        TwPlatform.getInstance().googlelogin(false);
                    }
                } else {
                    String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_loginfail"));
                    String msg = str + "code=" + result.getStatus().getStatusCode();
                    ToastUtils.toastShow(UtilCom.getInfo().getActivity(),msg);
                }
                // Logged for every failed result, including the one that was retried.
                Log.w(TAG,"handleSignInResult result= faile loginCount="+ loginCount + result.getStatus().getStatusMessage() + " " + result.getStatus().getStatusCode());
            }
        }else{
            Log.w(TAG,"handleSignInResult result= null ");
        }

    }

    public void updateUI(){
        // Relies on account set by a successful handleSignInResult; on this path the value saved
        // and sent as the token is always the literal string "token".
        final String uid = account.getId();
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_google_uid", uid);
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_google_token", "token");
        autoLogin(uid, "token");
    }

    public void autoLogin(String uid, String token){
        String params = getEltatorLoginParam(uid, token,
                BaseService.encryptUDID());
        // Login type "4" is sent with the request and, on success, also stored through
        // setLoginType.
        TwHttpRequestCenter.getInstance().doThirdLogin(params, "4", new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    // Success needs ret 1 and a non-empty username; a missing key makes getString
                    // throw, and the JSONException is only printed, so no message is shown.
                    int ret = jsonobject.getInt("ret");
                    if (ret == 1) {
                        JSONObject data = jsonobject.getJSONObject("data");
                        if (TextUtils.isEmpty(data.getString("username"))) {
                            String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                            ToastUtils.toastShow(UtilCom.getInfo().getCtx(), str);
                            return;
                        } else {
                            // The server's sdkUserID fills both the uid and the third-party uid.
                            TwUserInfo.getInstance().setUid(data.getString("sdkUserID"));
                            TwUserInfo.getInstance().setUserName(
                                    data.getString("username"));
                            TwUserInfo.getInstance().setToken(
                                    data.getString("token"));
                            TwUserInfo.getInstance().setThirdUid(data.getString("sdkUserID"));
                            TwUserInfo.getInstance().setType(data.getString("type"));
                            TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "4");
                            startFloatViewService(UtilCom.getInfo().getActivity());
                            // User info is filled before the listener fires, so onLoginResult
                            // receives the completed TwUserInfo instance.
                            TwCallBack.getInstance().getCallBackListener().onLoginResult(TwUserInfo.getInstance());
                            TwControlCenter.getInstance().showLoginSuccessTip();
                            AppsFlyerControl.getInstance().onTrackLoginEvent(UtilCom.getInfo().getActivity());
                            TwControlCenter.getInstance().upAdjustInfo(2);
                        }
                    } else {
                        String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), str);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The HTTP callback need not run on the UI thread, so the float view start is posted to the
     * activity's UI thread.
     */
    private void startFloatViewService(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(context);
            }
        });
    }
    /**
     * Builds e.g. {"openid":"123","access_token":"token","uuid":...,"token_for_business":""}; if a
     * put fails, the error is printed and the partly filled JSON is still returned.
     */
    private String getEltatorLoginParam(String uid, String token, String udid) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", uid);
            json.put("access_token", token);
            json.put("uuid", udid);
            json.put("token_for_business", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    private ProgressDialog loadingDialog = null;
    /**
     * Shows at most one non-cancellable, indeterminate dialog; a call while one is open returns
     * early until hideProgressDialog clears the field.
     */
    private void showProgressDialog(final Activity activity, String msg) {
        if (null != loadingDialog) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(msg);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingDialog.show();

    }
    /**
     * Dismisses and forgets the dialog so the next show creates a new one; with none open it does
     * nothing, and the activity argument is not used.
     */
    private void hideProgressDialog(Activity activity) {

        if (null == loadingDialog) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }
}
