/*
 * Drives an in-app purchase from the buy request to the game's result. initGoogle binds the
 * billing service. initGooglePay opens the store's buy screen with the server's order id as
 * payload. handleActivity takes the screen's result, checks its RSA signature against
 * mBase64PublicKey and reads the order back. confirmPurchase posts the purchase to the SDK server
 * and consumes it once accepted, while doQueryInventoryAsync hands owned, unconsumed purchases to
 * Budan for resending. All of these share mService and mActivity, so initGoogle has to run before
 * any buy, and disposed drops the service.
 */
package com.eltator.mobile.googlebase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.orderSyn.Budan;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play 商店支付 (billing API 3): starts the buy of an order's product, checks the purchase that
 * the store hands back against the app's public key, has the SDK server confirm it and then
 * consumes it. A purchase is kept by {@link Budan} from the moment it is checked until the server
 * has answered, so one whose confirmation did not get through is sent again.
 * Results to the game: -63 paid, -62 failed or refused, -61 cancelled.
 */
public class GooglePlay {

    private static final String TAG = "GooglePlay";
    /**
     * Created lazily by getInstance, which is the only way to obtain one.
     */
    private static GooglePlay mInstance;

    /** request code of the store's buy screen */
    private static final int REQUEST_CODE = 10001;
    /**
     * The billing API version passed to every call on the service.
     */
    private static final int BILLING_API = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    /** the app's licence key from the Play Console (base64 X.509), set by TwApplication */
    public String mBase64PublicKey = "";
    /** whether the owned purchases were looked up since the last login */
    public boolean isDoQueryInventoryAsync = false;

    /**
     * Set only when the store supports this API version. While null, buys fail at once with -62,
     * the owned-purchase lookup is skipped and consume does nothing.
     */
    private IInAppBillingService mService;
    /**
     * The activity last given to initGoogle or initGooglePay. It supplies toasts, the package name
     * for consume and the UI thread for the lookup's follow-up.
     */
    private Activity mActivity;
    private boolean mDebug;

    private GooglePlay() {
    }

    public static GooglePlay getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePlay();
        }
        return mInstance;
    }

    /**
     * 连接商店
     *
     * @param debug "1" logs the purchases
     */
    public void initGoogle(Activity activity, String debug) {
        mActivity = activity;
        mDebug = "1".equals(debug);
        IInAppBillingService service = IInAppBillingService.connect(activity);
        // The connection is kept only when API 3 in-app items are supported for this package.
        // Otherwise it is disconnected and mService is not replaced.
        if (service.isBillingSupported(BILLING_API, activity.getPackageName(), ITEM_TYPE_INAPP) == RESULT_OK) {
            mService = service;
        } else {
            Log.e(TAG, "in-app billing not supported");
            service.disconnect();
        }
    }

    /**
     * 购买订单的商品
     *
     * @param pkey  the store's product id of the order
     * @param order the SDK server's order id, sent with the buy as its developer payload
     */
    public void initGooglePay(Activity activity, String pkey, String order, TwPayParams params) {
        mActivity = activity;
        Log.i(TAG, "buy " + pkey + " order " + order + " price " + params.getPrice());
        // Without a bound service the store is never opened: the user sees a toast and the game
        // gets -62.
        if (mService == null) {
            ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "tw_google_fail_tip")));
            payResult(-62);
            return;
        }
        // The order id travels as the developer payload and comes back inside the purchase data.
        // orderOf reads it there as developerPayload, which ties the purchase to the server's
        // order.
        Bundle buy = mService.getBuyIntent(BILLING_API, activity.getPackageName(), pkey, ITEM_TYPE_INAPP, order);
        int response = buy.getInt("RESPONSE_CODE");
        if (response != RESULT_OK) {
            Log.e(TAG, "getBuyIntent response " + response);
            payResult(-62);
            return;
        }
        PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
        try {
            // The screen's result returns under REQUEST_CODE, the only code handleActivity acts
            // on.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "buy screen: " + e.getMessage());
            payResult(-62);
        }
    }

    /**
     * 商店购买结果
     */
    public void handleActivity(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other flows and are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // With no intent the response counts as OK, so RESULT_CANCELED alone gives -61. With no
        // intent and RESULT_OK the cancel check passes, and the next check gives -62 because data
        // is null.
        int response = data == null ? RESULT_OK : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        if (resultCode == Activity.RESULT_CANCELED || response == RESULT_USER_CANCELED) {
            payResult(-61);
            return;
        }
        if (data == null || resultCode != Activity.RESULT_OK || response != RESULT_OK) {
            Log.e(TAG, "buy failed, result " + resultCode + " response " + response);
            payResult(-62);
            return;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Null when the signature does not verify or the payload is missing. In that case nothing
        // is stored and the game gets -62.
        String order = orderOf(purchaseData, signature);
        if (order == null) {
            ToastUtils.toastShow(mActivity, mActivity.getString(UtilCom.getIdByName(mActivity, "string", "tw_pay_verify_fail")));
            payResult(-62);
            return;
        }
        // Stored before the server is asked, so a confirmation that never gets an answer can be
        // sent again from Budan.
        Budan.getInstance().addOrder(order, purchaseData, signature);
        // report is true here because the game is waiting on this buy.
        confirmPurchase(order, purchaseData, signature, true);
    }

    /**
     * Sends a purchase to the SDK server; when the server accepts it, it is consumed. Budan's copy
     * is dropped once the server has answered.
     *
     * @param report whether the game is told the result (the buy it is waiting for)
     */
    public void confirmPurchase(final String order, final String purchaseData, String signature, final boolean report) {
        try {
            PayService.getInstance().getGoogleResult(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, order, purchaseData,
                    signature, BaseService.GOOGLE_PAY_URL, new HttpRequestCallBack() {
                        @Override
                        public void httpRequestCallBackListener(String result) {
                            String msg = "";
                            boolean accepted = false;
                            try {
                                // A reply that is not JSON leaves the order in Budan for a later
                                // resend. If report is set, the game is told -62.
                                JSONObject json = new JSONObject(result);
                                accepted = json.optInt("ret") == 1;
                                msg = json.optString("msg");
                            } catch (JSONException e) {
                                Log.e(TAG, "confirm reply: " + result);
                                if (report) {
                                    payResult(-62);
                                }
                                return;
                            }
                            // The order is dropped on any parsed answer, so a refused purchase is
                            // not resent either. Dropping it before consume means a failed consume
                            // does not bring it back.
                            Budan.getInstance().removeOrder(order);
                            if (accepted) {
                                // Consuming lets the same product be bought again. A refused
                                // purchase stays unconsumed.
                                consume(purchaseData);
                            }
                            Log.i(TAG, "order " + order + (accepted ? " confirmed" : " refused: " + msg));
                            if (report) {
                                if (!accepted && !TextUtils.isEmpty(msg) && mActivity != null) {
                                    ToastUtils.toastShow(mActivity, msg);
                                }
                                payResult(accepted ? -63 : -62);
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception while sending also leaves the order in Budan.
            Log.e(TAG, "confirm: " + e.getMessage());
            if (report) {
                payResult(-62);
            }
        }
    }

    /**
     * 查询已购买未消耗的商品，交给补单 (once per login)
     */
    public void doQueryInventoryAsync() {
        if (isDoQueryInventoryAsync || mService == null || mActivity == null) {
            return;
        }
        // The flag is set before the thread starts, so a second call while the lookup runs returns
        // at once.
        isDoQueryInventoryAsync = true;
        // Copied so the worker uses this call's service and activity even if the fields change
        // meanwhile.
        final IInAppBillingService service = mService;
        final Activity activity = mActivity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. The null continuation token asks for the first batch
                // of owned purchases only.
                Bundle owned = service.getPurchases(BILLING_API, activity.getPackageName(), ITEM_TYPE_INAPP, null);
                if (owned.getInt("RESPONSE_CODE") != RESULT_OK) {
                    return;
                }
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                boolean added = false;
                // The two lists are parallel: signature i belongs to purchase data i.
                for (int i = 0; i < dataList.size(); i++) {
                    String order = orderOf(dataList.get(i), signatureList.get(i));
                    // Skips purchases Budan already holds, such as one just bought that is still
                    // waiting for the server.
                    if (order != null && !Budan.getInstance().hasOrder(order)) {
                        Budan.getInstance().addOrder(order, dataList.get(i), signatureList.get(i));
                        added = true;
                    }
                }
                if (added) {
                    // The sync is started on the UI thread, and only when something new was added.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Budan.getInstance().startSynOrder(2);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 断开商店
     */
    public void disposed() {
        if (mService != null) {
            mService.disconnect();
            mService = null;
        }
    }

    /** The order id (developer payload) of a purchase whose signature is the store's, else null. */
    private String orderOf(String purchaseData, String signature) {
        // Empty data or signature fail here without reaching verify.
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature) || !verify(purchaseData, signature)) {
            Log.e(TAG, "purchase signature does not verify");
            return null;
        }
        if (mDebug) {
            Log.i(TAG, "purchase " + purchaseData);
        }
        try {
            // optString gives an empty string when the field is absent, and that is returned as
            // null.
            String order = new JSONObject(purchaseData).optString("developerPayload");
            return TextUtils.isEmpty(order) ? null : order;
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean verify(String purchaseData, String signature) {
        try {
            // The key is rebuilt from mBase64PublicKey on every call. A decoding or key error is
            // caught below and counts as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mBase64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the purchase JSON, so the string has
            // to be the one the store sent.
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "verify: " + e.getMessage());
            return false;
        }
    }

    private void consume(String purchaseData) {
        if (mService == null) {
            return;
        }
        try {
            // getString throws when there is no purchaseToken. That is only logged, and the
            // purchase stays unconsumed.
            String token = new JSONObject(purchaseData).getString("purchaseToken");
            int response = mService.consumePurchase(BILLING_API, mActivity.getPackageName(), token);
            Log.i(TAG, "consume response " + response);
        } catch (JSONException e) {
            Log.e(TAG, "consume: " + e.getMessage());
        }
    }

    private void payResult(int code) {
        // The pay state is set before the callback so the game already sees the payment as ended.
        // Without a listener, only this state changes.
        TwPlatform.PAY_STUTE = TwPlatform.PAY_END;
        if (TwCallBack.getInstance().getCallBackListener() != null) {
            TwCallBack.getInstance().getCallBackListener().onPayResult(code);
        }
    }
}
