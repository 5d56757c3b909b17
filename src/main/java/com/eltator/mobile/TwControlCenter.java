/*
 * A process-wide singleton that an app calls for account handling, dialog display and server
 * requests. It holds the current Activity, one tracked progress Dialog and an in-memory list of
 * saved LoginInfo entries, and each change to that list is written back as Gson JSON through
 * ImageUtils. Most show and enter methods build a dialog fragment, attach optional Bundle
 * arguments and add it with commitAllowingStateLoss. They use either the Activity passed in or
 * mContext, which is set by inital, login or setContext. Network methods build HttpParamsCommon
 * parameters, hand them to TwHttpRequestCenter and treat a JSON "ret" of "1" as success. inital
 * has to run first, because several methods read the UtilCom.getInfo() and TwBaseInfo globals that
 * it sets.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltator.http.OkHttpUtils;
import com.eltator.http.callback.StringCallback;
import com.eltator.http.model.Response;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TWLoginSuccessTip;
import com.eltator.mobile.dialog.TwAccountUpgradeDialog;
import com.eltator.mobile.dialog.TwAppUpdateDialog;
import com.eltator.mobile.dialog.TwBigTextDialog;
import com.eltator.mobile.dialog.TwChangePsdDia;
import com.eltator.mobile.dialog.TwChooseRechargeDialog;
import com.eltator.mobile.dialog.TwEmailConfirmDialog;
import com.eltator.mobile.dialog.TwForgetpwAccountDialog;
import com.eltator.mobile.dialog.TwForgetpwchooseDialog;
import com.eltator.mobile.dialog.TwForgetpwcodeDialog;
import com.eltator.mobile.dialog.TwGiftCenterDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.dialog.TwMobileConfirmDialog;
import com.eltator.mobile.dialog.TwNoticeDialog;
import com.eltator.mobile.dialog.TwRegisterDialog;
import com.eltator.mobile.dialog.TwResetPasswordDialog;
import com.eltator.mobile.dialog.TwUserCenterDialog;
import com.eltator.mobile.dialog.TwWebDialog;
import com.eltator.mobile.dialog.kefu.TwKFChooseDialog;
import com.eltator.mobile.dialog.kefu.TwKFDiaChatDialog;
import com.eltator.mobile.dialog.kefu.TwKFEmailDialog;
import com.eltator.mobile.dialog.kefu.TwKFOKDialog;
import com.eltator.mobile.dialog.kefu.TwKFOnlineCICreateDialog;
import com.eltator.mobile.dialog.kefu.TwKFOnlineCenterDialog;
import com.eltator.mobile.dialog.kefu.TwKFPingFenDialog;
import com.eltator.mobile.dialog.kefu.TwKFShowBitMapDialog;
import com.eltator.mobile.dialog.kefu.TwKFShowImageDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.FirebaseControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.InitInfo;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance; the private constructor blocks direct creation.
 */
public class TwControlCenter {
    private static final String TAG = "TwControlCenter";
    /**
     * Activity used by showWebCommon, showBigTextCommon, showGiftCenter, isVisitorAccountModify,
     * the autoLogin error toast and the eventTrack callback. It stays null until inital, login,
     * userAutologin's caller or setContext supplies one, and the fragment methods dereference it
     * without a check.
     */
    private Activity mContext;
    /**
     * Fallback context for eventTrack: it is used to store the install flag only when mContext is
     * null.
     */
    public Context mContext2;
    /**
     * The one tracked dialog. setmDialog replaces it, showDialog shows it and cancelDialog cancels
     * it.
     */
    private Dialog mDialog;
    private Handler handler;
    private int delayTime = 2000;
    /**
     * Starts true and is cleared by cancelDialog. Apart from that, only setContinue changes it, so
     * code that polls isContinue sees false after any cancel.
     */
    private boolean isContinue = true;
    private static boolean progressStart;
    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static TwControlCenter instance;
    /**
     * Cache of saved accounts, newest first. It stays null until getLoginInfos or setLoginInfos
     * runs, and addLoginInfos and the updata methods change it only when it is non-null.
     */
    private List<LoginInfo> loginInfos = null;
    /**
     * Kept so removeLoginSuccessTip can remove the tip that showLoginSuccessTip created most
     * recently.
     */
    TWLoginSuccessTip twLoginSuccessTip = null;
    private CustProgressDialog custProgressDialog;
    /**
     * Makes the "page_plat_success" event report at most once for the life of this instance.
     * eventTrack sets it before sending, so a failed send is not retried.
     */
    boolean isPage_plat_success = false;
    String mLatestVersionName = "";
    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public void setmDialog(Dialog dialog) {
        // Cancels the dialog being replaced first, so it is not left on screen with nothing
        // referencing it.
        CommonFunctionUtils.cancelDialog(mDialog);
        mDialog = dialog;
    }

    public synchronized void cancelDialog() {
        CommonFunctionUtils.cancelDialog(mDialog);
        // Clearing the flag here lets loops or callbacks that check isContinue stop once the
        // dialog is dismissed through this path.
        isContinue = false;
    }

    public void showDialog() {
        // Does nothing before any setmDialog call, and it avoids calling show again on a dialog
        // that is already visible.
        if (mDialog!=null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    private TwControlCenter() {

    }

    /**
     * Shows the network-error toast on the UI thread of the activity registered by inital. This
     * makes it callable from HTTP callbacks on background threads, and it silently does nothing
     * when no info or activity has been registered.
     */
    public void toastNewWork() {
        if (UtilCom.getInfo()!=null && UtilCom.getInfo().getActivity()!=null) {
            UtilCom.getInfo().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The string resource is looked up by name at runtime through
                    // UtilCom.getIdByName rather than through a generated R constant.
                    String netErrorTip = UtilCom.getInfo().getActivity().getString
                            (UtilCom.getIdByName("string","tw_net_error"));
                    Toast.makeText(UtilCom.getInfo().getActivity(),netErrorTip,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same toast, but it resolves the resource through the given activity, so it does not depend
     * on inital having stored one.
     */
    public void toastNewWork(final Activity activity) {
        if (activity!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String netErrorTip = activity.getString(UtilCom.getIdByName(activity,"string","tw_net_error"));
                    Toast.makeText(activity,netErrorTip,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Reads and writes a global flag in TwBaseInfo, so the value is shared by every caller in the
     * process.
     */
    public boolean isRestartSwitchAccount() {
        return TwBaseInfo.gIsRestartWhenSwitchAccount;
    }

    public void setRestartSwitchAccount(boolean restart) {
        TwBaseInfo.gIsRestartWhenSwitchAccount = restart;
    }

    /**
     * Logged in means the stored "eltator_account" preference is not the empty string. The check
     * does not contact the server.
     */
    public boolean isLogin(Context context) {
        String account = ImageUtils.getStringKeyForValue(context, "eltator_account");
        if (account.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    public String getAccount(Context context) {
        return ImageUtils.getStringKeyForValue(context, "eltator_account");
    }

    /**
     * Only a non-null listener replaces the stored static one, so passing null keeps the previous
     * listener.
     */
    public void setOnExitPlatform(EltaTorCallBackListener.OnExitPlatformListener mExitPlatformListener) {
        if (mExitPlatformListener!=null) {
            EltaTorCallBackListener.mExitPlatformListener = mExitPlatformListener;
        }
    }

    //在应用启动时调用是必要的
    public int inital(TwAppInfo info) {
        // If the info, its context, app id or app key is missing, the method returns -4 and
        // nothing is stored. Otherwise the globals are filled and it returns 0.
        if (info==null || info.getCtx()==null || info.getAppId()==null
                || info.getAppKey() == null) {
            return -4;
        }
        UtilCom.setInfo(info);
        TwBaseInfo.gAppId = info.getAppId();
        TwBaseInfo.gAppKey = info.getAppKey();
        TwBaseInfo.gsdkVersion = info.getSdkVersion();
        TwBaseInfo.gContext = info.getCtx();
        // mContext is taken from the info's activity, not its context, because the fragment
        // methods need an Activity.
        mContext = info.getActivity();

        Log.i(TAG,"sdk version:"+getVersion());

        return 0;
    }
    /**
     * Maps a TwPlatform orientation constant to an ActivityInfo value. For example,
     * TwPlatform.SCREEN_ORIENTATION_LANDSCAPE gives SCREEN_ORIENTATION_LANDSCAPE, and an unmatched
     * value such as 7 falls through to SCREEN_ORIENTATION_SENSOR.
     */
    public void setScreenOrientation(int type) {
        // 0 portrait, 1 landscape, anything else follows the sensor
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (type) {
            case TwPlatform.SCREEN_ORIENTATION_PORTRAIT: {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            }
            case TwPlatform.SCREEN_ORIENTATION_LANDSCAPE: {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            }
            default:
                break;
        }
        // The result is only stored globally; this method does not apply it to any activity.
        TwBaseInfo.screenOrientation = orientation;
    }


    private void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        };
    }
    public void login(Activity context) {
        // 在登录时将floatview 清除，重新登录后重新加载
		if (TwFloatView.getInstance()!=null) {
			TwFloatView.getInstance().onDestroyFloatView();
		}
        mContext = context;
        // Cancels the tracked dialog before the login dialog is added, so a progress dialog from
        // an earlier attempt does not stay on screen over it.
        CommonFunctionUtils.cancelDialog(mDialog);
        TwControlCenter.getInstance().showLogin(context);
    }

    public void setContext(Activity mContext) {
        this.mContext = mContext;
    }
    /**
     * mContext2 is read only by eventTrack, as a fallback when mContext is null.
     */
    public void setContext2(Context context) {
        this.mContext2 = context;
    }
    /**
     * Re-reads storage whenever the cache is null or empty, so an empty list is reloaded on every
     * call until something is added. The method never returns null: if there is no stored text, or
     * it parses to null, a new empty ArrayList is cached and returned.
     */
    public List<LoginInfo> getLoginInfos() {
        if (loginInfos==null|| loginInfos.size()==0) {
            String account = ImageUtils.readAccount();
            if (!TextUtils.isEmpty(account)) {

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // LoginInfo objects instead of generic maps.
                loginInfos = new Gson().fromJson(account, new TypeToken<List<LoginInfo>>() {
                }.getType());
            }
        }
        if (loginInfos== null) {
            loginInfos = new ArrayList<>();
        }
        return loginInfos;
    }

    /**
     * Replaces the whole cache and overwrites the stored JSON with it in the same call.
     */
    public void setLoginInfos(List<LoginInfo> loginInfos) {
        this.loginInfos = loginInfos;
        ImageUtils.writeAccount(new Gson().toJson(this.loginInfos));
    }

    /**
     * Inserts at index 0, so the newest entry comes first, and no duplicate check is made. The
     * cache needs loading through getLoginInfos or setLoginInfos first: while it is null the entry
     * is not added, yet storage is still overwritten with Gson's JSON for null.
     */
    public void addLoginInfos(LoginInfo login) {
        if (loginInfos != null) {
            loginInfos.add(0,login);
        }
        ImageUtils.writeAccount(new Gson().toJson(loginInfos));
    }

    /**
     * Matches entries by their getU value and copies only the P value across. For example, with
     * the list [a, b], an update for b changes b's P and keeps the order, while an update for c
     * gives [c, a, b].
     */
    public void updataLoginInfos(LoginInfo loginInfo) {
        if (loginInfos!=null) {
            if (loginInfos.size() > 0) {
                boolean isModify = false;
                // The loop does not break, so every entry sharing the same U value gets the new P.
                for (int i = 0; i < loginInfos.size(); i++) {
                    if (loginInfos.get(i).getU().equals(loginInfo.getU())) {
                        loginInfos.get(i).setP(loginInfo.getP());
                        isModify = true;
                    }
                }
                if (!isModify) {
                    loginInfos.add(0,loginInfo);
                }
            }else {
                // An empty list gets a plain append, which has the same effect as inserting at the
                // front.
                loginInfos.add(loginInfo);
            }
        }
        ImageUtils.writeAccount(new Gson().toJson(loginInfos));
    }

    /**
     * Only the first entry whose U equals old is renamed, and it takes both the U and P of
     * newLogin. If nothing matches, the method falls back to updataLoginInfos, which updates by
     * the new U or inserts newLogin at the front. In that case storage is written twice with the
     * same list.
     */
    public void updataLoginInfosAccountAndPwd(String old,LoginInfo newLogin) {
        if (loginInfos != null) {
            boolean isModify = false;
            for (int i = 0; i < loginInfos.size(); i++) {
                if (loginInfos.get(i).getU().equals(old)) {
                    loginInfos.get(i).setU(newLogin.getU());
                    loginInfos.get(i).setP(newLogin.getP());
                    isModify = true;
                    break;
                }
            }
            if (!isModify) {
                updataLoginInfos(newLogin);
            }
        }
        ImageUtils.writeAccount(new Gson().toJson(loginInfos));
    }

    /**
     * Keeps the stored visitor credentials in step with a rename. The two visitor preferences are
     * rewritten only when loginInfo is non-null and the stored visitor account equals old. This
     * needs mContext to be set.
     */
    public void isVisitorAccountModify(String old, LoginInfo loginInfo) {
        String visitorAccount = ImageUtils.getStringKeyForValue(mContext, "eltator_visitor_account");
        if (loginInfo != null && !TextUtils.isEmpty(visitorAccount) && visitorAccount.equals(old)) {
            ImageUtils.setSharePreferences(mContext, "eltator_visitor_account", loginInfo.getU());
            ImageUtils.setSharePreferences(mContext, "eltator_visitor_password", loginInfo.getP());
        }
    }

    /**
     * Only clears the auto-login flag and registers the listener. The saved account is not
     * removed, and the listener is not called here.
     */
    public void logout(Context context, EltaTorCallBackListener.OnCallbackListener mLogoutListener) {

        ImageUtils.setSharePreferences(context, "eltator_is_auto_login", false);
        if (mLogoutListener != null) {
            EltaTorCallBackListener.mLogoutListener = mLogoutListener;
        }
    }
    /**
     * The register dialog is added under the tag "loginDialog", which is the tag removeFragment
     * must be given to remove it. Throwable is caught, so a non-Activity context only prints a
     * stack trace.
     */
    public void register(Context context) {
        try {
            TwRegisterDialog registerDialog = new TwRegisterDialog();
            FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
            transaction.add(registerDialog, "loginDialog");
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setRegisterListener(EltaTorCallBackListener.OnCallbackListener mRegisterListener) {
        if (mRegisterListener != null) {
            EltaTorCallBackListener.mRegisterListener = mRegisterListener;
        }
    }

    /**
     * No handler check is made, so startActivity throws ActivityNotFoundException when nothing on
     * the device can view the URL.
     */
    public void checkUpdata(Activity context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Fixed value, written to the log by inital.
     */
    public String getVersion() {
        return "1.0";
    }

    /**
     * The context is cast to Activity, so it must be one. The title and content reach the dialog
     * only through its arguments, under the keys "title" and "content".
     */
    public void showNotice(Context context, String title, String content) {
        TwNoticeDialog noticeDialog = new TwNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        noticeDialog.setArguments(bundle);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(noticeDialog, "showNotice");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses mContext, so inital, login or setContext must have run. The dialog always receives the
     * type "pay" next to the given url.
     */
    public void showWebCommon(String url) {
        TwWebDialog webDialog = new TwWebDialog();
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("type", "pay");
        webDialog.setArguments(bundle);

        transaction.add(webDialog, "twwebcommon");
        transaction.commitAllowingStateLoss();
    }

    public void showKF(Activity context) {
        getInstance().enterKFChooseCenter(context);
    }

    /**
     * The type string is passed unchanged as the "type" argument; the dialog decides what text to
     * show from it.
     */
    public void showBigTextCommon(String type){
        TwBigTextDialog bigTextDialog = new TwBigTextDialog();
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bigTextDialog.setArguments(bundle);

        transaction.add(bigTextDialog, "twbigtext");
        transaction.commitAllowingStateLoss();
    }

    public void getXubao(String result) {
    }

    /**
     * commitAllowingStateLoss does not throw after the activity has saved its state, but a
     * transaction committed then can be lost if the activity is restored.
     */
    public void showLogin(Activity activity) {
        TwLoginDialog loginDialog = new TwLoginDialog();
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(loginDialog, "twLoginDialog");
        transaction.commitAllowingStateLoss();
    }

    public void showUserCenter(Activity activity) {
        TwUserCenterDialog userCenterDialog = new TwUserCenterDialog();
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(userCenterDialog, "twUserCenterDialog");
        transaction.commitAllowingStateLoss();
    }
    /**
     * Uses mContext rather than a passed activity, unlike showUserCenter.
     */
    public void showGiftCenter() {
        TwGiftCenterDialog giftCenterDialog = new TwGiftCenterDialog();
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();

        transaction.add(giftCenterDialog, "twgiftCenterDialog");
        transaction.commitAllowingStateLoss();
    }
    /**
     * Reads the same flag that logout sets to false.
     */
    public boolean isAutoLogin(Context context) {
        return ImageUtils.getStringKeyForBoolValue(context, "eltator_is_auto_login");
    }

    public void enterForgetPwAccountCenter(Context context) {
        TwForgetpwAccountDialog forgetPwAccountDialog = new TwForgetpwAccountDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(forgetPwAccountDialog, "forgetpwaccountDialog");
        transaction.commitAllowingStateLoss();
    }
    /**
     * The dialog reads the three values from its arguments under the keys "mobile", "email" and
     * "uname".
     */
    public void enterForgetPwChooseCenter(Context context,String uname,String email,String mobile) {
        TwForgetpwchooseDialog forgetPwChooseDialog = new TwForgetpwchooseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("mobile",mobile);
        bundle.putString("email",email);
        bundle.putString("uname",uname);
        forgetPwChooseDialog.setArguments(bundle);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(forgetPwChooseDialog, "forgetpwchooseDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * setArguments runs after add but before commit. The fragment is not attached until the commit
     * executes, so setting arguments at this point is still allowed.
     */
    public void enterForgetPwcodeCenter(Context context,Bundle bundle) {
        TwForgetpwcodeDialog forgetPwCodeDialog = new TwForgetpwcodeDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(forgetPwCodeDialog, "forgetpwcodeDialog");
        forgetPwCodeDialog.setArguments(bundle);
        transaction.commitAllowingStateLoss();
    }

    public void enterResetPasswordCenter(Context context,Bundle bundle) {
        TwResetPasswordDialog resetPasswordDialog = new TwResetPasswordDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        resetPasswordDialog.setArguments(bundle);
        transaction.add(resetPasswordDialog, "TwResetPasswordDialog");
        transaction.commitAllowingStateLoss();
    }

    public void enterChangePsdCenter(Context context) {
        TwChangePsdDia changePsd = new TwChangePsdDia();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(changePsd, "changepsddialog");
        transaction.commitAllowingStateLoss();
    }

    public void enterBindMobileCenter(Context context) {
        TwMobileConfirmDialog mobileConfirm = new TwMobileConfirmDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(mobileConfirm, "bindmobile");
        transaction.commitAllowingStateLoss();
    }

    public void enterBindEmailCenter(Context context) {
        TwEmailConfirmDialog emailConfirmDialog = new TwEmailConfirmDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(emailConfirmDialog, "bindemail");
        transaction.commitAllowingStateLoss();
    }

    public void enterAccountUpgrade(Context context) {
        TwAccountUpgradeDialog accountUpgradeDialog = new TwAccountUpgradeDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(accountUpgradeDialog, "accountupgrade");
        transaction.commitAllowingStateLoss();
    }

    /**
     * doInit opens this dialog when the init reply asks for an update and gives a non-empty update
     * URL.
     */
    public void enterAppUpdateCenter(Context context) {
        TwAppUpdateDialog appUpdateDialog = new TwAppUpdateDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(appUpdateDialog, "appupdate");
        transaction.commitAllowingStateLoss();
    }

    public void enterChooseRechargeCenter(Context context) {
        TwChooseRechargeDialog chooseRechargeDialog = new TwChooseRechargeDialog();
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(chooseRechargeDialog, "chooserecharge");
        transaction.commitAllowingStateLoss();
    }
    /**
     * An empty Bundle is attached so the dialog's getArguments returns a Bundle rather than null.
     */
    public void enterKFChooseCenter(Context context) {
        TwKFChooseDialog chooseDialog = new TwKFChooseDialog();
        Bundle bundle = new Bundle();
        chooseDialog.setArguments(bundle);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(chooseDialog, "enterKFChooseCenter");
        transaction.commitAllowingStateLoss();
    }

    public void enterKFEmailDialog(Context context,Bundle data) {
        TwKFEmailDialog emailDialog = new TwKFEmailDialog();
        emailDialog.setArguments(data);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(emailDialog,"enterKFEmailDialog");
        transaction.commitAllowingStateLoss();
    }

    public void enterKFOnlineCenter(Context context) {
        TwKFOnlineCenterDialog ol = new TwKFOnlineCenterDialog();
        ol.setArguments(new Bundle());
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(ol,"enterKFOnlineCenter");
        transaction.commitAllowingStateLoss();
    }
    public void enterKFOnlineCICreate(Context context) {
        TwKFOnlineCICreateDialog twKFOnlineCICreateDialog = new TwKFOnlineCICreateDialog();
        twKFOnlineCICreateDialog.setArguments(new Bundle());
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(twKFOnlineCICreateDialog,"enterKFOnlineCICreate");
        transaction.commitAllowingStateLoss();
    }

    public void enterKFShowImageDialog(Context context,Bundle data) {
        TwKFShowImageDialog dialog = new TwKFShowImageDialog();
        dialog.setArguments(data);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(dialog,"enterKFShowImageDialog");
        transaction.commitAllowingStateLoss();
    }

    public void enterKFDiaChatDialog(Context context,Bundle data) {
        TwKFDiaChatDialog twKFDiaChatDialog = new TwKFDiaChatDialog();
        twKFDiaChatDialog.setArguments(data);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(twKFDiaChatDialog,"enterKFDiaChatDialog");
        transaction.commitAllowingStateLoss();
    }

    public void enterKFOKDialog(Context context,Bundle data) {
        TwKFOKDialog kfokDialog = new TwKFOKDialog();
        kfokDialog.setArguments(data);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(kfokDialog,"TwKFOKDialog");
        transaction.commitAllowingStateLoss();
    }

    public void enterKFPingFenDialog(Context context,Bundle data) {
        TwKFPingFenDialog dia = new TwKFPingFenDialog();
        dia.setArguments(data);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(dia,"enterKFPingFenDialog");
        transaction.commitAllowingStateLoss();
    }

    public void enterKFShowBitMapDialog(Context context,Bundle data) {
        TwKFShowBitMapDialog kfshowMap = new TwKFShowBitMapDialog();
        kfshowMap.setArguments(data);
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(kfshowMap,"TwKFShowBitMapDialog");
        transaction.commitAllowingStateLoss();

    }

    /**
     * Removes the fragment added under the given tag, and does nothing if no fragment has that
     * tag. It uses commit, not commitAllowingStateLoss, so after the activity has saved its state
     * the IllegalStateException is swallowed by the catch and the fragment stays.
     */
    public void removeFragment(Context context,String tag) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            Fragment prev = fragmentManager
                    .findFragmentByTag(tag);
            if (prev != null) {
                fragmentTransaction.remove(prev);
                fragmentTransaction.commit();
            }
        } catch (Throwable e) {
        }
    }
    public void showLoginSuccessTip() {
        // Each call creates a new tip and replaces the reference, so removeLoginSuccessTip acts
        // only on the newest one. This needs UtilCom info with an activity.
        twLoginSuccessTip = new TWLoginSuccessTip(UtilCom.getInfo().getActivity());
    }
    public void removeLoginSuccessTip() {
        if (twLoginSuccessTip!=null) {
            twLoginSuccessTip.removeTip();
        }
    }

    /**
     * Same intent as checkUpdata, but it accepts any Context and has the same lack of a handler
     * check.
     */
    public void jumpSysBrowser(Context aContext, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        aContext.startActivity(intent);
    }

    /**
     * 登录
     * @param aContext
     * @param aAccount 账号
     * @param aPassword 密码
     * @param aIsAutoLogin 是否自动登录 true为自动登录 false并不自动登录
     */


    public void autoLogin(final Activity aContext, final String aAccount,
                          final String aPassword, final boolean aIsAutoLogin, final int aType) {
        // The tracked dialog shown here is the progress dialog that userAutologin registers just
        // before calling this method.
        progressStart = true;
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doLogin(aAccount, aPassword, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultJson = new JSONObject(result);
                        if (!resultJson.isNull("ret")) {
                            // Only a "ret" of exactly "1" counts as success. Any other value shows
                            // the server's "msg" as a toast when it is present, and a missing
                            // "ret" does nothing.
                            if ("1".equals(resultJson.getString("ret"))) {
                                // getString on an object-valued "data" returns its JSON text, so
                                // this parse works whether the server sends "data" as a nested
                                // object or as a string. A missing key throws JSONException, which
                                // is caught, and loginSuccess is then skipped.
                                JSONObject dataObject = new JSONObject(resultJson.getString("data"));
                                TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),"1");
                                // The password passed to loginSuccess is the one the caller
                                // supplied, not a value from the reply.
                                TwLoginControl.getInstance().loginSuccess(aContext, dataObject.getString("uid"), dataObject.getString("uname"), aPassword, dataObject.getString("sessionid"), dataObject.getString("type"));
                            } else {
                                if (!resultJson.isNull("msg")) {
                                    Toast.makeText(mContext, resultJson.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the "init" request. On a "ret" of "1" it marks the platform as initialised and fills
     * the InitInfo singleton from "data". It may then open the update dialog, store the session id
     * as the user token and switch the float view. Any other "ret" shows the server message and
     * logs the raw reply. Every exception is caught and printed.
     */
    public void doInit(final Activity activity) {
        HttpParamsCommon paramsCommon = new HttpParamsCommon();
        paramsCommon.createCommonParams("init");
        TwHttpRequestCenter.getInstance().doRequestCommon(paramsCommon, BaseService.BASE_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);

                    if (!resultJson.isNull("ret")) {
                        if ("1".equals(resultJson.getString("ret"))) {
                            TwPlatform.getInstance().isAPPinit = true;

                            // The data object is built by reflection through JsonUtility, not
                            // Gson, and it replaces any earlier InitInfo data.
                            InitInfo.getInstance().data = (InitInfo.DataBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(InitInfo.DataBean.class), resultJson.getString("data"));

                            if (InitInfo.getInstance().data != null) {
                                // The update dialog opens only when is_update is 1 and update_url
                                // is non-empty. For example, is_update 1 with an empty URL shows
                                // nothing.
                                if (InitInfo.getInstance().data.getIs_update() == 1) {
                                    if (!TextUtils.isEmpty(InitInfo.getInstance().data.getUpdate_url())) {
                                        TwControlCenter.getInstance().enterAppUpdateCenter(activity);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(InitInfo.getInstance().data.getSessionid())) {
                                TwUserInfo.getInstance().setToken(InitInfo.getInstance().data.getSessionid());
                            }
                            if (!TextUtils.isEmpty(InitInfo.getInstance().data.getSessionid())) {
                                TwUserInfo.getInstance().setToken(InitInfo.getInstance().data.getSessionid());
                            }
                            // A value of "1" turns the float view on and any other non-empty value
                            // turns it off. An empty value leaves the previous setting unchanged.
                            if (!TextUtils.isEmpty(InitInfo.getInstance().data.getAndroid_float())) {
                                if (InitInfo.getInstance().data.getAndroid_float().equals("1")) {
                                    TwPlatform.getInstance().isOpenFloatView = true;
                                } else {
                                    TwPlatform.getInstance().isOpenFloatView = false;
                                }
                            }
                        } else {
                            Toast.makeText(activity, resultJson.getString("msg"), Toast.LENGTH_LONG).show();
                            Log.i("doInit", " result= " + result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reports an event in two ways: an HTTP "firebase" request with the AppsFlyer id, and a direct
     * FirebaseControl log. The direct log runs right after the request is queued, whatever the
     * server replies.
     */
    public void eventTrack(Context aContext, final String type) {
        if (type.equals("page_plat_success") && isPage_plat_success) {
            return;
        }else if (type.equals("page_plat_success") &&!isPage_plat_success) {
            isPage_plat_success = true;
        }
        android.util.Log.v("tptwLog","eventTrack type="+type);
        HttpParamsCommon paramsCommon = new HttpParamsCommon();
        paramsCommon.createCommonParams("firebase");
        paramsCommon.addParam("event_type", type);
        paramsCommon.addParam("appsflyer_id", AppsFlyerControl.getInstance().getTrack_appsflyerId());
        TwHttpRequestCenter.getInstance().doRequestCommon(paramsCommon, BaseService.EVENT_TRACK_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (!resultJson.isNull("ret")) {
                        if (resultJson.getString("ret").equals("1")) {
                            // After a successful "install" report, "tp_install" is stored as "1",
                            // using mContext first and then mContext2. If both are null, the flag
                            // is only logged as missing.
                            if (type.equals("install")) {
                                if (mContext!=null) {
                                    ImageUtils.setSharePreferences(mContext,"tp_install","1");
                                }else if(mContext2!=null){
                                    ImageUtils.setSharePreferences(mContext2,"tp_install","1");
                                }else {
                                    android.util.Log.v("tptwLog","eventTrack install=  content null");
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        String imei = UtilCom.getOnlyDevice(aContext);
        Bundle params = new Bundle();
        // The event type is used as both key and value in the bundle. For example, "install" gives
        // {install: install, imei: <device id>}.
        params.putString(type, type);
        params.putString("imei", imei);
        FirebaseControl.getInstance().setLogEvent(type, params);
    }
    /**
     * 上报数据给服务器
     *
     * @param dataType 数据类型
     * @param spn 游戏唯一标识
     * @param ssn 游戏用户唯一标识
     * @param aGamezoneid 游戏分区id
     * @param aGamezonename 游戏分区名称
     * @param userid 用户id
     * @param roleid 角色id
     * @param rolename 角色名称
     * @param rolelevel 角色级别
     * @param balance 金额
     */
    public void upDataToServer(int dataType, String spn, String ssn,
                               int aGamezoneid, String aGamezonename, String userid,
                               String roleid, String rolename, int rolelevel,
                               int balance) {

        // Sends the "gamedata" action to the event-tracking URL, turning the integers into strings
        // by appending "". The reply is ignored.
        HttpParamsCommon paramsCommon = new HttpParamsCommon();
        paramsCommon.createCommonParams("gamedata");
        paramsCommon.addParam("dataType", dataType+"");
        paramsCommon.addParam("serverID", aGamezoneid+"");
        paramsCommon.addParam("serverName", aGamezonename);
        paramsCommon.addParam("userid", userid);
        paramsCommon.addParam("roleID", roleid);
        paramsCommon.addParam("roleName", rolename);
        paramsCommon.addParam("roleLevel", rolelevel+"");
        paramsCommon.addParam("moneyNum", balance+"");
        TwHttpRequestCenter.getInstance().doRequestCommon(paramsCommon, BaseService.EVENT_TRACK_URL, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
            }
        });
    }

    public void requestFacebookGroup() {
    }

    /**
     * Runs on a new thread and posts directly through OkHttpUtils instead of TwHttpRequestCenter.
     * The body of the reply is only logged.
     */
    public void updateAcctountByUuid(final String uname) {
        new Thread(new Runnable() {
            // time is a Runnable field, so it is captured in seconds when the method is called,
            // not when the thread starts.
            long time = (System.currentTimeMillis()) / 1000;
            @Override
            public void run() {
                String imei = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
                // The signature is the MD5 of the app key with the time appended as text. For
                // example, key "k" and time 100 sign the string "k100".
                String md5Key =MD5.getMD5String(TwBaseInfo.gAppKey + time);
                OkHttpUtils.post(BaseService.BASE_URL)
                        .tag(this)
                        .params("do", "updateAcctountByUuid")
                        .params("time",time)
                        .params("appid",TwBaseInfo.gAppId)
                        .params("imei",imei)
                        .params("os","android")
                        .params("uuid", (BaseService.encryptUDID()))
                        .params("sign", md5Key)
                        .params("uname", uname)
                        .execute(new StringCallBackWrap(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("delaccount", response.body());
                            }

                        }));
            }
        }).start();
    }

    /**
     * Sends the "adjust" action with the user id, track type "2", the AppsFlyer id, the
     * advertising id and the Android id. The reply is only logged.
     */
    public void upAdjustInfo(int afid) {
        String gaid = GooglePlayControl.getInstance().getGAid();
        String android_id = UtilCom.getAndroidID(UtilCom.getInfo().getActivity());
        HttpParamsCommon paramsCommon = new HttpParamsCommon();
        paramsCommon.createCommonParams("adjust");
        String uid = TwUserInfo.getInstance().getUid() + "";
        paramsCommon.addParam("uid", uid);
        paramsCommon.addParam("track_type", "2");
        paramsCommon.addParam("adid", AppsFlyerControl.getInstance().getTrack_appsflyerId() + "");
        paramsCommon.addParam("gps_adid", gaid);
        paramsCommon.addParam("android_id", android_id);
        TwHttpRequestCenter.getInstance().doRequestCommon(paramsCommon, BaseService.EVENT_TRACK_URL,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        UtilCom.tptwLog("upAdjustInfo result="+result);
                    }
                });
    }

    /**
     * Destroys the float view, builds a progress dialog whose style and text are looked up by
     * name, and registers it with setmDialog, which cancels any earlier dialog. Registration has
     * to come before autoLogin, because autoLogin shows whatever dialog is tracked.
     */
    public void userAutologin(Activity activity, String account, String password, boolean isAutoLogin) {
        if (TwFloatView.getInstance()!=null) {
            TwFloatView.getInstance().onDestroyFloatView();
        }
        custProgressDialog = new CustProgressDialog(activity, UtilCom.getIdByName("style", "tw_LoginDialog"),
                activity.getString(UtilCom.getIdByName("string", "tw_progress_wait")));
        getInstance().setmDialog(custProgressDialog);
        autoLogin(activity, account, password, isAutoLogin, 1);
    }

    public void uploadLog(final Context context, final String type,
                          final String fbdata) {
    }
}
