/*
 * Handles what happens after a successful login. It records the user in TwUserInfo and saves the
 * account, password and auto-login flag to shared preferences. It then starts the floating view on
 * the UI thread and fires the login-result and AppsFlyer events. getLastLoginInfo reads the saved
 * account back, falling back to the last entry of a supplied list. init sets the device UDID once,
 * and clearAllDialog dismisses the held dialog.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;

import java.util.List;

/**
 * 专门用于登录后的控制
 */

public class TwLoginControl {
    private static final String TAG ="TwLoginControl";
    private static TwLoginControl mLoginControl;
    private static TwLoginDialog mLoginDialog;
    private static Handler mHandler;
    /**
     * Created lazily on first call, and the same instance is returned afterwards.
     */
    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();
        }
        return mLoginControl;
    }
    private TwLoginControl(){

    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        TwLoginControl.mHandler = mHandler;
    }

    /**
     * Prefers the saved account and password. Only when the saved account is empty does it take
     * the last list entry, e.g. index 2 of three. With no saved account and an empty or null list,
     * it returns a new LoginInfo with no values set.
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> loginInfos) {
        LoginInfo loginInfoLast = new LoginInfo();
        String account = ImageUtils.getStringKeyForValue(context, "eltator_account");
        String pwd = ImageUtils.getStringKeyForValue(context, "eltator_password");
        if (TextUtils.isEmpty(account)) {
            if (loginInfos != null && loginInfos.size()>0) {
                loginInfoLast = loginInfos.get(loginInfos.size() - 1);
                // Only the user name is logged, never the password.
                Log.i(TAG, "u:" + loginInfoLast.getU() + ", ");
            }
        } else {
            // P gets the stored preference value, which is whatever loginSuccess saved through
            // TwLoginDialog.savedPassword.
            loginInfoLast.setU(account);
            loginInfoLast.setP(pwd);
        }

        return loginInfoLast;
    }

    private void startFloatViewService(final Activity context) {
        // runOnUiThread lets loginSuccess be called from any thread. On the UI thread it runs at
        // once.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(context);
            }
        });
    }
    /**
     * The user fields are set before the callbacks fire, so anything those callbacks read from
     * TwUserInfo already holds this login.
     */
    public void loginSuccess(final Context context,String uid, String userName, String password, String token, String type) {

        TwUserInfo.getInstance().setUid(uid);
        TwUserInfo.getInstance().setUserName(userName);
        TwUserInfo.getInstance().setToken(token);
        TwUserInfo.getInstance().setType(type);

        ImageUtils.setSharePreferences(context, "eltator_account", userName);
        ImageUtils.setSharePreferences(context, "eltator_password", TwLoginDialog.savedPassword(password));
        // The auto-login flag is copied from the temporary checkbox preference, so it takes effect
        // only once a login succeeds.
        ImageUtils.setSharePreferences(context, "eltator_is_auto_login", ImageUtils.getStringKeyForBoolValue(context, "eltator_checkbox_stute_temp"));
        // context must be an Activity; otherwise the cast throws ClassCastException before the
        // login-result and tracking events run.
        startFloatViewService((Activity) context);
        TwCallBack.getInstance().onLoginResult();
        AppsFlyerControl.getInstance().onTrackLoginEvent(context);
    }

    public void init(Context context) {
        // Any Throwable from UDID setup is swallowed, so init never fails, but UDID may stay null.
        try {
            // The UDID is set only when still null, so repeat calls do nothing.
            if (ApplicationContext.shareContext().UDID == null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                ApplicationContext.shareContext().setUdid(context);
            }
        } catch (Throwable throwable) {

        }
    }
    public static void clearAllDialog(){
        if(mLoginDialog != null){
            // Dismissing and then nulling the field makes a second call a no-op.
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }
}
