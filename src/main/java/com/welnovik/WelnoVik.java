/*
 * Static facade that forwards game-side calls to the TwPlatform singleton and translates between
 * its types and the TanVan ones. init configures Facebook, landscape orientation and the recharge
 * type, then starts the SDK with a listener that relays each platform event to the callback held
 * in WelnoVikParams, so events reach the game only after init has run. pay and uploadUserInfo copy
 * the caller's values into platform data objects, while the Activity lifecycle hooks pass their
 * arguments straight through.
 */
package com.welnovik;

import android.app.Activity;
import android.content.Intent;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.model.TwUserExtraData;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.utils.RechargeType;

public class WelnoVik {

    public static void OnDestory() {
        TwPlatform.getInstance().twOnDestroy();
    }

    public static void onPause(Activity context) {
        TwPlatform.getInstance().twOnPause(context);
    }

    public static void onResume(Activity context) {
        TwPlatform.getInstance().twOnResume(context);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwPlatform.getInstance().twOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the other lifecycle hooks, permission results are handed to PermissionApply rather
     * than to TwPlatform.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionApply.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void init(Activity context, final WelnoVikParams params){
        TwPlatform.getInstance().twInitFacebook(context);
        TwPlatform.getInstance().twSetScreenOrientation(TwPlatform.SCREEN_ORIENTATION_LANDSCAPE);
        // Only THIRD_TYPE (10001) selects third-party recharge; ALL_TYPE (10002) and any other
        // value, such as 0, fall back to all recharge types.
        if(params.OpenPayType==TanVanCode.OpenPayTypeCode.THIRD_TYPE){
            RechargeType.setType(RechargeType.THIRD_TYPE);
        }else {
            RechargeType.setType(RechargeType.ALL_TYPE);
        }
        // The listener captures params and reads its TanVanCallback field at each event, so a
        // later reassignment takes effect, and a null field throws NullPointerException when the
        // event arrives.
        TwPlatform.getInstance().twInitSDK(context, new TwCallBack.TwCallBackListener() {
            @Override
            public void onInitResult() {
                params.TanVanCallback.onInitSuccess();
            }
            @Override
            public void onLoginResult(TwUserInfo info) {
                // Login and account upgrade both copy the user name, uid and token into a new
                // TanVanUserInfo, so the game is never handed a TwUserInfo.
                String userName=info.getUserName();
                String uid=info.getUid();
                String token=info.getToken();
                TanVanUserInfo tanVanUserInfo=new TanVanUserInfo(userName,uid,token);
                params.TanVanCallback.onLoginResult(tanVanUserInfo);
            }

            @Override
            public void onLogoutResult() {
                params.TanVanCallback.onLogoutResult();
            }

            @Override
            public void onAccountUpgrade(TwUserInfo twUserInfo) {
                String userName=twUserInfo.getUserName();
                String uid=twUserInfo.getUid();
                String token=twUserInfo.getToken();
                TanVanUserInfo tanVanUserInfo=new TanVanUserInfo(userName,uid,token);
                params.TanVanCallback.onAccountUpgrade(tanVanUserInfo);
            }

            @Override
            public void onSwitchAccount() {
                params.TanVanCallback.onSwitchAccount();
            }

            @Override
            public void onPayResult(int resultCode) {
                // Platform pay codes: -63 success, -62 failure, -61 cancelled
                if(resultCode== -63){
                    params.TanVanCallback.onPayResult(TanVanCode.PayResultCode.PaySuccess);
                }else if(resultCode== -62){
                    params.TanVanCallback.onPayResult(TanVanCode.PayResultCode.PayFail);
                }else if(resultCode== -61){
                    params.TanVanCallback.onPayResult(TanVanCode.PayResultCode.PayCancel);
                }
            }
        });
    }

    /**
     * isAuto is passed unchanged to chooselogin.
     */
    public static void login(Activity context,boolean isAuto) {
        TwPlatform.getInstance().chooselogin(context,isAuto);
    }

    /**
     * Copies the caller's price, product, role, server, order and ext values into a fresh
     * TwPayParams without checking them.
     */
    public static void pay(Activity context, TanVanPayParams params) {
        TwPayParams payParams = new TwPayParams();
        payParams.setPrice(params.getPrice());
        payParams.setPruductId(params.getPruductId());
        payParams.setRoleId(params.getRoleId());
        payParams.setRoleName(params.getRoleName());
        payParams.setServerId(params.getServerId());
        payParams.setServerName(params.getServerName());
        payParams.setCpOrderId(params.getCpOrderId());
        // The single ext value goes into the platform's Ext1 slot.
        payParams.setExt1(params.getExt());
        TwPlatform.getInstance().twPay(context, payParams);
    }

    public static void logout(Activity context) {
        TwPlatform.getInstance().twLogout(context);
    }

    public static void showFacebookGroup() {
        TwPlatform.getInstance().showFacebookGroup();
    }

    public static void uploadUserInfo(TanVanUploadUserInfo params) {
        TwUserExtraData data = new TwUserExtraData();
        data.setDataType(params.getDataType());
        // Server id and role level arrive as strings and are parsed here; a non-numeric or null
        // value throws NumberFormatException before twSubmitExtendData is reached.
        data.setServerId(Integer.parseInt(params.getServerId()));
        data.setServerName(params.getServerName());
        data.setRoleId(params.getRoleId());
        data.setRoleName(params.getRoleName());
        data.setRoleLevel(Integer.parseInt(params.getRoleLevel()));
        data.setMoneyNum(params.getMoneyNum());
        TwPlatform.getInstance().twSubmitExtendData(data);
    }

    public static void onTrack_NEW_TASK_Event(){
    }

    public static void onTrack_CREATE_ROLE_Event(){
    }

}
