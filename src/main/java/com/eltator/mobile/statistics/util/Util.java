package com.eltator.mobile.statistics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.service.BaseService;

import java.lang.ref.WeakReference;

/**
 * Helpers of the statistics part: the app's manifest meta-data, double taps, the network, and
 * the pay statistics sent to the server.
 */
public class Util {

    private static final String TAG = "Util";
    /** taps on the same screen closer than this count as one */
    private static final long DOUBLE_CLICK_MS = 500;

    private static long lastClickTime;
    /**
     * A weak reference, so the screen that was tapped last can still be freed after it closes.
     */
    private static WeakReference<Context> lastClickContext = new WeakReference<>(null);

    /** The application's integer meta-data of that name, 0 when it has none. */
    public static int getIntFromMateData(Context context, String name) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // getInt gives 0 both for a missing key and for a value that is not an int.
            return data == null ? 0 : data.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info: " + e.getMessage());
            return 0;
        }
    }

    /** The application's text meta-data of that name, null when it has none. */
    public static String getStringFromMateData(Context context, String name) {
        return CommonFunctionUtils.getMetaData(context, name);
    }

    /** True when this is the second tap on the same screen within half a second. */
    public static synchronized boolean isFastDoubleClick(Context context) {
        long now = System.currentTimeMillis();
        // Screens are compared by identity; the first tap, or a tap on another screen, is never
        // fast. Taps at 1000 and 1400 ms on one screen: the second is fast.
        boolean fast = context == lastClickContext.get() && now - lastClickTime < DOUBLE_CLICK_MS;
        // Every tap resets the time, fast or not, so steady taps 400 ms apart keep counting as
        // fast.
        lastClickTime = now;
        lastClickContext = new WeakReference<>(context);
        return fast;
    }

    public static boolean isNetworkConnected(Context context) {
        return CommonFunctionUtils.isNetWorkAvailable(context);
    }

    /**
     * Reports a payment to the server's statistics (point.php, do "pay"): the amount, the order,
     * the game server and the date the game gives.
     */
    public static void statisticsPay(Context context, String money, String orderid, String serverId,
                                     String date) {
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams("pay");
        params.addParam("money", money);
        params.addParam("orderid", orderid);
        params.addParam("serverid", serverId);
        params.addParam("date", date);
        // The reply is only logged; nothing here retries a failed report.
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.UPLOAD_LOG_URL,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        Log.i(TAG, "statisticsPay result=" + result);
                    }
                });
    }
}
