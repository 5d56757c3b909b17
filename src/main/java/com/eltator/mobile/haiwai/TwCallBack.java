/*
 * Routes SDK events to the game's TwCallBackListener and drives the payment flow.
 * setEltatorCallback should come first: it stores the activity used by the payment steps and the
 * listener, and the methods here skip the listener while it is null. doPay stores the params and
 * asks the server for the charge platform flag, then opens the recharge chooser or calls
 * showGoogleRecharge. That checks Google Play services, requests an order id and pkey, and hands
 * them with the stored params to GooglePlay.initGooglePay on the UI thread. logout and
 * onSwitchAccountResult tear down the float view and session state before telling the listener.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.RechargeType;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TwCallBack
 * @Description: 接口回调
 */
public class TwCallBack {
    private static TwCallBack mInstance;
    /**
     * Activity captured by setEltatorCallback; the payment callbacks, the Play services check and
     * the Google pay launch use this one, while doPay's own activity is used only for its network
     * error toast.
     */
    private Activity mActivity;
    private final String GOOGLE_PAY = "3";
    private TwCallBackListener mCallBack;
    private AsyncTask<String, Integer, String> payTypeAsyncTask;

    private TwCallBack() {
    }

    public static TwCallBack getInstance() {
        if (mInstance == null) {
            mInstance = new TwCallBack();
        }
        return mInstance;
    }

    /**
     * Returns the stored listener, or null when none has been set.
     */
    public TwCallBackListener getCallBackListener() {
        if (mCallBack != null) {
            return mCallBack;
        }
        return null;
    }

    /**
     * 设置回调
     */
    public void setEltatorCallback(Activity activity, TwCallBackListener callback) {
        // A null callback keeps any listener already set, while the activity is always replaced.
        mActivity = activity;
        if (callback != null) {
            mCallBack = callback;
        }
    }

    /**
     * 登录回调
     */
    public void eltatorLogin(Activity activity) {
        TwControlCenter.getInstance().login(activity);
    }

    /**
     * 切换账号回调
     */
    public void onSwitchAccountResult(Activity activity) {
        if (activity == null) {
            Log.i("TwCallBack", "onSwitchAccountResult activity null");
            return;
        }

        // Posted to the main looper so the float view is destroyed on the UI thread; Facebook
        // logout and onSwitchAccount run only when a listener exists.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            public void run() {
                TwFloatView.getInstance().onDestroyFloatView();
                if (mCallBack != null) {
                    FaceBookControl.getInstance().facebookLogout();
                    mCallBack.onSwitchAccount();
                }
            }
        });
    }

    /**
     * sdk 初始化成功回调
     */
    public void onInitResult() {
        if (null != mCallBack) {
            mCallBack.onInitResult();
        }
    }

    /**
     * 注销登陆回调
     */
    public void logout(Activity activity) {
        // Google sign-out, the loginCount reset and removing the tip run even with no listener, so
        // the next Google failure can be retried again; user fields are cleared only when a
        // listener is set.
        LoginGooglePlay.signOut();
        GooglePlayControl.getInstance().loginCount = 0;
        TwControlCenter.getInstance().removeLoginSuccessTip();
        if (mCallBack != null) {
            TwUserInfo.getInstance().setThirdUid(null);
            TwUserInfo.getInstance().setToken(null);
            TwUserInfo.getInstance().setUid(null);
            TwUserInfo.getInstance().setUserName(null);
            TwFloatView.getInstance().onDestroyFloatView();
            mCallBack.onLogoutResult();
        }
    }

    /**
     * 登录回调
     */
    public void onLoginResult() {
        if (null != mCallBack) {
            // The listener gets the shared TwUserInfo instance, so it should already hold the
            // logged-in user's fields; nothing here runs without a listener.
            mCallBack.onLoginResult(TwUserInfo.getInstance());
            GooglePlay.getInstance().isDoQueryInventoryAsync = false;
            TwControlCenter.getInstance().showLoginSuccessTip();
            TwControlCenter.getInstance().upAdjustInfo(2);
        }
    }

    /**
     * 账号升级成功回调
     */
    public void onAccountUpgradeResult() {
        if (mCallBack != null) {
            mCallBack.onAccountUpgrade(TwUserInfo.getInstance());
        }
    }

    /**
     * 支付接口
     */
    public TwPayParams twPayParams;

    public void doPay(final Activity activity, TwPayParams payParams) {
        // Kept so showGoogleRecharge, reached later from the HTTP callback, orders with the same
        // params; a second doPay before the first callback replaces them.
        twPayParams = payParams;
        TwHttpRequestCenter.getInstance().doChargePlatformFlag(new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(final String result) {
                // Marks the order request finished before the result is checked.
                TwPlatform.GETORDER_STATU = TwPlatform.GETORDER_END;
                // "-1" shows a network error toast; otherwise the chooser opens when RechargeType
                // is THIRD_TYPE or the result is neither "0" nor empty, so only "0" or "" with
                // another type reaches Google billing, e.g. "0" calls showGoogleRecharge.
                if (!result.equals("-1")) {
                    if (RechargeType.getType() == RechargeType.THIRD_TYPE) {
                        TwControlCenter.getInstance().enterChooseRechargeCenter(mActivity);
                    } else if (!result.equals("0") && !result.equals("") && result != null) {
                        TwControlCenter.getInstance().enterChooseRechargeCenter(mActivity);
                    } else {
                        showGoogleRecharge(mActivity);
                    }
                } else {
                    Log.i("eltator", "result is null");
                    String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_net_error"));
                    ToastUtils.toastShow(activity, str);
                }
            }
        });
    }

    /**
     * google支付
     */
    String pkey = "";
    String order = "";

    /**
     * Starts on the UI thread, requests an order, and hops back to the UI thread from the network
     * callback before starting billing.
     */
    public void showGoogleRecharge(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (checkPlayServices()) {
                    TwHttpRequestCenter.getInstance().doGetOrderId(twPayParams,
                            new HttpRequestCallBack() {
                                @Override
                                public void httpRequestCallBackListener(String result) {
                                    try {
                                        JSONObject jsonobject = new JSONObject(result);
                                        int ret = jsonobject.getInt("ret");
                                        // Here data arrives as a JSON string that is parsed again;
                                        // optString gives empty strings for a missing orderID or
                                        // pkey, and any other ret shows the server's msg in a
                                        // toast.
                                        if (ret == 1) {
                                            JSONObject data = new JSONObject(jsonobject.getString("data"));
                                            // Stored in fields so the Runnable below reads the
                                            // values from this response.
                                            order = data.optString("orderID");
                                            pkey = data.optString("pkey");
                                            Log.i("eltator", "order : " + order);
                                            Log.i("eltator", "pkey : " + pkey);
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // Global flags set just before initGooglePay to mark
                                                    // a payment in progress.
                                                    TwPlatform.CTRL_TYPE = TwPlatform.CTRL_PAY;
                                                    TwPlatform.PAY_STUTE = TwPlatform.PAY_BEGIN;
                                                    GooglePlay.getInstance().initGooglePay(mActivity,
                                                            pkey, order, twPayParams);
                                                }
                                            });
                                        } else {
                                            Toast.makeText(mActivity, jsonobject.getString("msg"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Two checks, each showing the same dialog and returning false on failure:
     * LoginGooglePlay.googleserviceFlag must be true, and Google Play services must report
     * availability on mActivity.
     */
    public boolean checkPlayServices() {
        if (!LoginGooglePlay.googleserviceFlag) {
            UtilCom.showMessage(UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tip_dis")),
                    UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_google_fail_tip")));
            return false;
        }
        // Unless the result is SUCCESS (0), Google Play services can't be used.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity) != 0) {
            UtilCom.showMessage(UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tip_dis")),
                    UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_google_fail_tip")));
            return false;
        }
        return true;
    }

    /**
     * 回调listener
     */
    public interface TwCallBackListener {
        /**
         * 支付结果
         */
        public void onPayResult(int resultCode);

        /**
         * 登录回调
         */
        public void onLoginResult(TwUserInfo userInfo);

        /**
         * 切换账号回调
         */
        public void onSwitchAccount();

        /**
         * 初始化回调
         */
        public void onInitResult();

        /**
         * 注销登录回调
         */
        public void onLogoutResult();

        /**
         * 账号升级成功回调
         */
        public void onAccountUpgrade(TwUserInfo userInfo);
    }
}
