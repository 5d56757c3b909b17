/*
 * Exposes one SDK entry object that a game calls for init, login, payment, account switching, user
 * center, customer service, the float view and lifecycle hooks, and passes each call on to
 * controllers such as TwControlCenter, TwCallBack, GooglePlay, FaceBookControl and
 * GooglePlayControl. twInitSDK has to run first: it registers the game's callback listener, builds
 * the app info from manifest meta-data and starts the store and X5 setup. The static fields
 * CTRL_TYPE and GETORDER_STATU hold shared state. The login and purchase flows set CTRL_TYPE so
 * that twOnActivityResult can send each activity result to the right controller, and
 * GETORDER_STATU blocks a second order while one is being fetched. Login and pay entry points
 * check either the isAPPinit flag or a non-empty uid in TwUserInfo before doing any work, and
 * twOnDestroy clears the flag.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.haiwai.FaceBookGameRequestDialog;
import com.eltator.mobile.haiwai.FaceBookShareControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.model.TwUserExtraData;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.orderSyn.Budan;
import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.service.AdvanceLoadX5Service;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

/**
 * SDK主体类，此类封装了SDK所有含用功能
 */
public class TwPlatform {

    private static TwPlatform commplatform = null;
    public static int sdkType = 1;
    public static int tongJiType = 1;
    // 控制登陆
    public static final int CTRL_LOGIN = 2;
    // 控制支付
    public static final int CTRL_PAY = 1;
    // 控制facebook
    public static final int CTRL_FACEBOOK = 10;
    //google登錄
    public static final int CTRL_GOOGLELOGIN = 11;
    //facebook游戏请求
    public static final int CTRL_FACEBOOK_GAMEREQUEST = 30;

    // 相机、相册、裁剪请求
    public static final int CODE_CAMERA_REQUEST = 21;
    public static final int CODE_GALLERY_REQUEST = 22;
    public static final int CODE_RESULT_REQUEST = 23;

    public static final int SCREEN_CAPTURE = 99;
    /**
     * Orientation codes for twSetScreenOrientation: 0 portrait, 1 landscape, 2 automatic.
     */
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;

    private boolean isFaceBook = false;
    public static int PAY_STUTE = -2;
    /**
     * Tells twOnActivityResult which flow launched the pending activity. The value -1 matches none
     * of its branches, so a result is then ignored unless its request code is 9001.
     */
    public static int CTRL_TYPE = -1;

    private Dialog mDialog = null;
    private String version = "this SDK version is V1.0.0";
    // 判断是取订单还是 取订单失败还是成功
    public static int GETORDER_STATU;
    /**
     * twPay writes GETORDER_BEGIN into GETORDER_STATU before it orders; while that value holds,
     * further twPay calls only show a toast.
     */
    public static final int GETORDER_BEGIN = 3;
    public static final int GETORDER_END = 4;


    public static final int PAY_BEGIN = 5;
    public static final int PAY_END = 6;

    /**
     * Holds the last data passed to twSubmitExtendData, which stores it even when no user is
     * logged in.
     */
    public TwUserExtraData mExtraData = new TwUserExtraData();

    public boolean isOpenFloatView = false;

    private String TAG = "Twplatform";

    /**
     * chooselogin and switchAccount check this flag; while it is false they run doInit again and
     * return without logging in. twOnDestroy sets it back to false.
     */
    public boolean isAPPinit = false;
    //在此控制是否开启事件追踪
    public boolean isEventTrack = true;
    public int giftLevel = 1;
    public boolean isOpenAppsFLyer = true;
    LoginGooglePlay loginGooglePlay;

    private TwPlatform() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call; the
     * private constructor leaves this as the only way to get one.
     */
    public static TwPlatform getInstance() {
        if (commplatform == null) {
            commplatform = new TwPlatform();
        }
        return commplatform;
    }

    public void twOnStop() {
    }

    public void twOnSaveInstanceState(Bundle outState) {
    }

    public void twOnRestart() {
    }

    public void twOnPause(Activity activity) {
    }

    public void twOnNewIntent(Intent intent) {
    }

    public void twInitFacebook(Activity mActivity) {
        FaceBookControl.getInstance().initFaceBook(mActivity);
    }

    public boolean isFaceBook() {
        return isFaceBook;
    }

    public void setFaceBook(boolean isFaceBook) {
        this.isFaceBook = isFaceBook;
    }

    /**
     * The order of steps matters: the callback listener is registered before
     * TwCallBack.onInitResult fires, and TwControlCenter.inital receives the app info before
     * doInit runs. The app id is read from manifest meta-data as an int, and the app key and SDK
     * version as strings; each is concatenated into a String.
     */
    public void twInitSDK(Activity activity, TwCallBack.TwCallBackListener twCallBackListener) {
        loginGooglePlay = new LoginGooglePlay(activity);
        TwCallBack.getInstance().setEltatorCallback(activity, twCallBackListener);

        TwAppInfo twAppInfo = new TwAppInfo();
        twAppInfo.setActivity(activity);
        twAppInfo.setCtx(activity);
        twAppInfo.setAppId("" + Util.getIntFromMateData(activity, "TPLAY_APP_ID"));
        twAppInfo.setAppKey("" + Util.getStringFromMateData(activity, "TPLAY_APP_KEY"));
        twAppInfo.setSdkVersion("" + Util.getStringFromMateData(activity, "BUGLY_APP_VERSION"));
        TwControlCenter.getInstance().inital(twAppInfo);

        //初始化X5浏览器
        if (!QbSdk.isTbsCoreInited()) {
            // X5 pre-initialisation runs only when the TBS core is not yet initialised, but the
            // AdvanceLoadX5Service below is started on every init.
            QbSdk.preInit(activity, null);
        }
        Intent intent = new Intent(activity, AdvanceLoadX5Service.class);
        activity.startService(intent);

        UtilCom.setIsOpenBuglyLog(false);

        //商店初始化
        GooglePlay.getInstance().initGoogle(activity, "1");

        // SDK初始化
        TwCallBack.getInstance().onInitResult();
        GooglePlayControl.getInstance().getGAid();
        TwControlCenter.getInstance().doInit(activity);

        // 用户登录返回信息初始化
        TwBaseInfo.paramOut();
        Log.i(TAG,"init success");
    }

    public void twPrintVersion() {
        Log.i("version", version);
    }

    public void twOnConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 保存登录类型
     *
     * @param activity
     * @param loginType
     */
    public void setLoginType(Activity activity, String loginType) {
        // The value stored under eltator_type is what chooselogin reads back to pick its automatic
        // login path.
        ImageUtils.setSharePreferences(activity, "eltator_type", loginType);
    }

    /**
     * 保存立即好评
     *
     * @param activity
     * @param lijihaoping
     */
    public void setLijihaopingType(Activity activity, String lijihaoping) {
        ImageUtils.setSharePreferences(activity, "share_liji_haoping", lijihaoping);
    }

    /**
     * 设置横竖版
     *
     * @param orientation 0竖版，1横版，2自动
     */
    public void twSetScreenOrientation(int orientation) {
        TwControlCenter.getInstance().setScreenOrientation(orientation);
    }

    /**
     * Needs a logged-in uid; without one it only shows the tw_please_login toast. Otherwise it
     * writes the user name, TwBaseInfo.gAppId and the platform string onto the caller's params
     * before TwCallBack.doPay.
     */
    public void twPay(final Activity activity, final TwPayParams twPayParams) {


        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {

            twPayParams.setUserName(TwUserInfo.getInstance().getUserName());
            twPayParams.setGameId(TwBaseInfo.gAppId);
            twPayParams.setPlat("Android");

            // 正在取订单时不重复下单
            if (GETORDER_STATU != GETORDER_BEGIN) {
                // The flag is set before doPay, so a second tap right after the first sees
                // GETORDER_BEGIN and gets the tw_donot_order toast instead of a duplicate order.
                // The flag stays set until other code changes it.
                GETORDER_STATU = GETORDER_BEGIN;
                TwCallBack.getInstance().doPay(activity, twPayParams);
            } else {
                Toast.makeText(activity, "" + activity.getString(UtilCom.getIdByName(activity, "string", "tw_donot_order")),
                        Toast.LENGTH_SHORT).show();
            }
            android.util.Log.i("eltator", "params.getPruductId()  :  " + twPayParams.getPruductId());

        } else {
            Toast.makeText(activity, "" + activity.getString(UtilCom.getIdByName(activity, "string", "tw_please_login")),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void twOnResume(final Activity activity) {


    }

    /**
     * 调用此方法注销后，需要重新调用登录界面，请开发者注意在数据统计完毕后调用
     */
    public void twLogout(Activity activity) {
        android.util.Log.v("twplatform", "twLogout  1");
        TwCallBack.getInstance().logout(activity);
    }

    /**
     * 调用此方法注销后，需要重新调用登录界面，请开发者注意在数据统计完毕后调用
     */
    public void twLogout(Context context, final EltaTorCallBackListener.OnCallbackListener onCallbackListener) {
        // Unlike the Activity overload, which goes through TwCallBack, this overload passes the
        // call to TwControlCenter and reports through the given listener.
        TwControlCenter.getInstance().logout(context, onCallbackListener);

    }

    /**
     * 注册
     */
    public void twRegister(Context context) {

        TwControlCenter.getInstance().register(context);
    }

    /**
     * 是否自动登录
     */
    public boolean twIsAutoLogin(Context context) {

        return TwControlCenter.getInstance().isAutoLogin(context);
    }

    /**
     * Counts automatic login attempts made through chooselogin. Once it reaches 2, every later
     * automatic call falls through to the login dialog.
     */
    public int iAutoLogincount = 0;
    /**
     * Branches are checked in order on CTRL_TYPE, so a pay flow takes the result even when the
     * request code is 9001. Only the Google branch also matches on the request code alone; every
     * other branch relies on CTRL_TYPE having been set by the flow that launched the activity.
     * Camera, gallery and crop results share one handler.
     */
    public void twOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("eltator","twOnActivityResult");
        Log.i("eltator","CTRL_TYPE : " + CTRL_TYPE);
        /**
         * GooglePlay回调支付
         */
        if (CTRL_TYPE == CTRL_PAY) {
            GooglePlay.getInstance().handleActivity(requestCode, resultCode, data);
        } else if (CTRL_TYPE == CTRL_GOOGLELOGIN || requestCode == 9001) {
            // Example: CTRL_TYPE is still -1 and a result with requestCode 9001 arrives. It lands
            // here and the sign-in result is parsed from data.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GooglePlayControl.getInstance().handleSignInResult(result);
        } else if (CTRL_TYPE == CTRL_FACEBOOK) {
            FaceBookControl.getInstance().setFacebookCallBack(requestCode, resultCode, data);
        }
        // 相机回调
        else if (CTRL_TYPE == CODE_CAMERA_REQUEST || CTRL_TYPE == CODE_GALLERY_REQUEST
                || CTRL_TYPE == CODE_RESULT_REQUEST) {
            CamearPhotoControl.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else if (CTRL_TYPE == CTRL_FACEBOOK_GAMEREQUEST) {
            // If the game request dialog has not created its callback manager, the result is
            // dropped.
            if (FaceBookGameRequestDialog.getInstance().callbackManager != null){
                FaceBookGameRequestDialog.getInstance().callbackManager.onActivityResult(requestCode,
                        resultCode, data);
            }
        }

    }

    /**
     * The fast-click guard applies only to automatic calls, so a manual call with isAuto false is
     * never dropped by it. If the SDK is not initialised, the method starts doInit and returns
     * without logging in, and the caller has to call again. Everything else runs on the UI thread.
     */
    public void chooselogin(final Activity activity, final boolean isAuto) {

        if (IsFastClickUtils.isFastClick(300) && isAuto) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }

        if (!isAPPinit) {
            Toast.makeText(activity,
                    activity.getString(UtilCom.getIdByName(activity, "string", "tw_init_tip")),
                    Toast.LENGTH_SHORT).show();
            TwControlCenter.getInstance().doInit(activity);
            return;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //先判断权限
                    UtilCom.getInfo().setActivity(activity);
                    // Binds the shared UtilCom info and TwControlCenter to this activity. Later
                    // steps such as showTwChooseLoginDialog and googlelogin read the activity back
                    // from UtilCom.getInfo().
                    UtilCom.getInfo().setCtx(activity);
                    TwControlCenter.getInstance().setContext(activity);

                    // When checkSDkMustP returns false, checkAll runs and login stops here; it
                    // only continues on a later chooselogin call.
                    boolean isMustRequestPermission = PermissionApply.getInstance().checkSDkMustP(activity);
                    if (!isMustRequestPermission){
                        PermissionApply.getInstance().checkAll(activity);
                        return;
                    }
                    if (UtilCom.getInfo() == null) {
                        return;
                    }

                    TwControlCenter.getInstance().eventTrack(activity,"page_plat_success");

                    if (Util.isFastDoubleClick(activity)) {
                        return;
                    }
                    if (!CommonFunctionUtils.isNetWorkAvailable(activity)) { //判断网络为判断是否有网
                        return;
                    }

                    // Any current session is logged out through TwCallBack before a new login
                    // starts, for both automatic and manual calls.
                    twLogout(activity);

                    // 自动登录最多尝试两次，之后显示登录界面
                    if (isAuto && iAutoLogincount < 2) {
                        // Example: the first automatic call moves the count from 0 to 1 and tries
                        // the saved login, and the second moves it from 1 to 2. The third sees 2
                        // and shows the dialog. A manual call never changes the count.
                        iAutoLogincount++;
                        String type = ImageUtils.getStringKeyForValue(activity, "eltator_type");
                        // A saved "eltator_type" of "1" or "2" uses account and password, "3" uses
                        // Facebook, "4" uses Google, and anything else shows the dialog. The
                        // type.equals calls need a non-null value from getStringKeyForValue.
                        if (type.equals("1") || type.equals("2")) {
                            // The username comes from TwControlCenter.getAccount and the password
                            // from the eltator_password preference; if either is empty, the dialog
                            // is shown instead. Any Throwable from the auto login is printed and
                            // swallowed, and no dialog follows it.
                            String eltator_username = TwControlCenter.getInstance().getAccount(activity);
                            String eltator_password = ImageUtils.getStringKeyForValue(activity, "eltator_password");
                            try {
                                if (!TextUtils.isEmpty(eltator_username) && !TextUtils.isEmpty(eltator_password)) {
                                    TwControlCenter.getInstance().userAutologin(activity, eltator_username, eltator_password, true);
                                } else {
                                    showTwChooseLoginDialog(activity);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        } else if (type.equals("3")) {
                            FaceBookControl.getInstance().loginFacebook(true);
                        } else if (type.equals("4")) {
                            GooglePlayControl.getInstance().loginCount = 0;

                            googlelogin(true);

                        } else {
                            showTwChooseLoginDialog(UtilCom.getInfo().getActivity());
                        }
                    } else {
                        showTwChooseLoginDialog(UtilCom.getInfo().getActivity());
                    }
                }
            });
        } else {
            Log.i(TAG,"chooselogin content null");
        }
    }

    /**
     * Only checks the activity for null and passes it to twLogin, which adds the network check.
     */
    public void showTwChooseLoginDialog(final Activity activity) {
        if (activity == null) {
            return;
        }

        getInstance().twLogin(activity);
    }
    // ----------google---------------
    public void googlelogin(boolean isBackFromFB) {
        CTRL_TYPE = CTRL_GOOGLELOGIN;
        if (TwFloatView.getInstance() != null) {
            TwFloatView.getInstance().onDestroyFloatView();
        }
        //如果是自動登陸，則走這里
        if (isBackFromFB) {
            String google_uid = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "eltator_google_uid");
            String google_token = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "eltator_google_token");
            if (!TextUtils.isEmpty(google_uid) && !TextUtils.isEmpty(google_token)) {
                //自動登陸
                GooglePlayControl.getInstance().autoLogin(google_uid, google_token);

            } else {
                LoginGooglePlay.getInstent().login();
            }
        } else {
            LoginGooglePlay.getInstent().login();
        }
    }

    /**
     * Uses the same fast-click and init guards as chooselogin, but here the fast-click check
     * applies to every call. TwCallBack carries out the switch itself.
     */
    public void switchAccount(Activity activity) {

        if (IsFastClickUtils.isFastClick(300)) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }

        if (!isAPPinit) {
            Toast.makeText(activity,
                    activity.getString(UtilCom.getIdByName(activity, "string", "tw_init_tip")),
                    Toast.LENGTH_SHORT).show();
            TwControlCenter.getInstance().doInit(activity);
            return;
        }

        TwCallBack.getInstance().onSwitchAccountResult(activity);
    }

    /**
     * Returns silently when there is no network; otherwise TwCallBack.eltatorLogin runs the login
     * UI.
     */
    public void twLogin(Activity activity) {
        if (activity == null) {
            android.util.Log.e(TAG, "activity. null");
            return;
        }
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) { //判断网络为判断是否有网
            return;
        }
        TwCallBack.getInstance().eltatorLogin(activity);
    }

    public void twFBsharelink(Activity activity, String linkUrl, String msg, String imageUrl) {

        FaceBookShareControl.getInstance().sharelink(activity, linkUrl, msg, imageUrl);

    }

    /**
     * 显示Facebook群组
     */
    public void showFacebookGroup() {
        TwControlCenter.getInstance().requestFacebookGroup();
    }

    public void twEnterForgetPwdCenter(Context context) {

        TwControlCenter.getInstance().enterForgetPwAccountCenter(context);

    }

    /**
     * 提交扩展数据，请在成功登录之后或进入到游戏界面之后提交数据
     */
    public void twSubmitExtendData(TwUserExtraData extraData) {

        // The data is kept in mExtraData before the login check, so it is recorded even when no
        // uid exists. Every step below needs a logged-in uid.
        mExtraData = extraData;

        if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {


            Log.i("eltator", "dataType : " + extraData.getDataType());

            // Each role and server field is copied into preferences under the application context.
            // A null string, or a server id of 0, removes the stored key instead of saving it, so
            // values from a previous role do not remain.
            if (extraData.getRoleId() != null) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "roleId", extraData.getRoleId());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "roleId");
            }

            if (extraData.getRoleName() != null) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "roleName", extraData.getRoleName());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "roleName");
            }

            if (extraData.getServerId() != 0) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "serverId", extraData.getServerId());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "serverId");
            }

            if (extraData.getServerName() != null) {
                TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "serverName", extraData.getServerName());
            } else {
                TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(), "serverName");
            }

            // Uploads the role data together with the logged-in uid and TwBaseInfo.gAppId. Every
            // submission made with a uid also runs the inventory query and the order resync below,
            // not just the first one.
            TwControlCenter.getInstance().upDataToServer(
                    extraData.getDataType(),
                    TwBaseInfo.gAppId, "1", extraData.getServerId(),
                    extraData.getServerName(), TwUserInfo.getInstance().getUid(),
                    extraData.getRoleId(), extraData.getRoleName(),
                    extraData.getRoleLevel(), extraData.getMoneyNum());
            GooglePlay.getInstance().doQueryInventoryAsync();
            // The crash-report user id combines uid, role id and role name, and it is set only
            // when the flag equals "1".
            if ("1".equals(TwBaseInfo.isopen_bugly)) {
                CrashReport.setUserId("uid=" + TwUserInfo.getInstance().getUid() + " roleid=" + extraData.getRoleId() + " rolename= " + extraData.getRoleName());
            }

            android.util.Log.i(TAG, "1ISOPENBUG=" + TwBaseInfo.isopen_bugly);

            // 手动处理补单
            Budan.getInstance().startSynOrder(1);


            // Firebase receives the uid plus the role id, role name and role level; the level is
            // turned into text by concatenation.
            FirebaseControl.getInstance().setUserId(TwUserInfo.getInstance().getUid());
            FirebaseControl.getInstance().setUserProperty("roleid", extraData.getRoleId());
            FirebaseControl.getInstance().setUserProperty("rolename", extraData.getRoleName());
            FirebaseControl.getInstance().setUserProperty("rolelevel", extraData.getRoleLevel()+"");
        }
    }

    /**
     * 用于显示用户中心
     */
    public void showUserCenter(final Activity activity) {

        // Repeated calls inside the fast-click window are dropped. The login check and the center
        // itself run on the UI thread, and without a uid only the tw_please_login toast shows.
        if (IsFastClickUtils.isFastClick(300)) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }

        if (activity == null) {
            android.util.Log.e(TAG, "context. null");
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
                    TwControlCenter.getInstance().showUserCenter(activity);
                } else {
                    String loginTip = activity.getString(UtilCom.getIdByName(activity, "string", "tw_please_login"));
                    Toast.makeText(activity, loginTip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开客服
     */
    public void showCustomerService(final Activity activity) {
        // Same guards and flow as showUserCenter, but it opens customer service through showKF.
        if (IsFastClickUtils.isFastClick(300)) {
            android.util.Log.e(TAG, "多次点击，返回...................");
            return;
        }

        if (activity == null) {
            android.util.Log.e(TAG, "context. null");
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
                    TwControlCenter.getInstance().showKF(activity);

                } else {
                    String loginTip = activity.getString(UtilCom.getIdByName(activity, "string", "tw_please_login"));
                    Toast.makeText(activity, loginTip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开启悬浮窗
     *
     * @param activity
     */
    public void startFloatViewService(final Activity activity) {
        // Each call posts the float view start to the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TwFloatView.getInstance().startFloatView(activity);
            }
        });
    }

    /**
     * 关闭悬浮窗关闭
     */
    public void twOnDestroy() {
        // Tears down the float view and the store connection, then clears isAPPinit so that
        // chooselogin and switchAccount run doInit again before any later login.
        TwFloatView.getInstance().onDestroyFloatView();
        // 进行商店链接关闭
        GooglePlay.getInstance().disposed();
        TwPlatform.getInstance().isAPPinit =false;
    }

}
