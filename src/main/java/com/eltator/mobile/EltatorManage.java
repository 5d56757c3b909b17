/*
 * Reports a payment to statistics, but only after two local checks pass. First, money must parse
 * as a number; second, the network must be connected. If both pass, Util.statisticsPay runs on a
 * new background thread, so the caller is not blocked. A bad amount shows a toast, while a missing
 * network only logs and returns.
 */
package com.eltator.mobile;

import android.content.Context;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;

public class EltatorManage {
    private static EltatorManage instance;

    private EltatorManage() {

    }

    /**
     * Created lazily on first call, and the same instance is returned afterwards.
     */
    public static EltatorManage getInstance() {
        if (instance == null) {
            instance = new EltatorManage();
        }
        return instance;
    }
    public void statisticsPay(final Context context, final String money,
                                     final String orderid, final String serverId,final String date ){
        Log.i("feng","eltator...pay：");
        Log.i("feng","money:"+money+"    orderid:"+orderid+"    serverId:"+serverId+"    date:"+date);
        //检测money的输入
        try{
            // The parsed value is thrown away; the parse only validates. "12.5" or "1e3" passes,
            // while "" or "abc" throws and reporting stops.
            Double number = Double.valueOf(money).doubleValue();
        }
        catch(NumberFormatException e){
            Log.i("feng","金额请输入数字类型");
            ToastUtils.toastShow(context,"金額請輸入類型有誤");
            return;
        }
        //检测网络连接
        boolean isConnect = Util.isNetworkConnected(context);
        if (!isConnect) {
            Log.i("feng", "网络连接失败");
            return;
        } else{
            //上报支付统计
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The parameters are final so the anonymous Runnable can capture them for use
                    // on the new thread.
                    Util.statisticsPay(context,money,orderid,serverId,date);
                }
            }).start();
        }
    }

}
