/*
 * Static listener slots are filled by app code and fired by platform code. Each abstract listener
 * turns the integer code in a Message into a typed callback. All three extend
 * TwCallBackBaseListener, so calling sendEmptyMessage(code) on a slot reaches handleMessage on the
 * thread that created that listener, or runs inline when that thread had no looper.
 * OnLoginProcessListener splits the codes: -83 and -82 go to finishLogoutProcess, and every other
 * code goes to finishLoginProcess.
 */
package com.eltator.mobile;

import android.os.Handler;
import android.os.Message;

public class EltaTorCallBackListener {
    /**
     * Static, so each slot holds one listener for the whole process. It stays null until assigned,
     * and assigning it again replaces the earlier listener.
     */
    public static OnCallbackListener mLogoutListener;
    public static OnCallbackListener mChangePasswordListener;
    /**
     * 退出本游戏之后，继续退出平台所用
     */
    public static OnExitPlatformListener mExitPlatformListener;
    /**
     * 注册
     */
    public static OnCallbackListener mRegisterListener;
    /**
     * 初始化，登录，注销平台统一回调接口
     */
    public static OnLoginProcessListener mOnLoginProcessListener;
    /**
     * 支付流程统一回调接口
     */
    public static OnPayProcessListener mOnPayProcessListener;
    public static Handler mHandler;

    public interface OnExitPlatformListener {
        void onExitPlatform();
    }

    /**
     * 登录，注销，注册密码修改等回调接口
     */
    public static abstract class OnCallbackListener extends TwCallBackBaseListener{
        @Override
        public void handleMessage(Message msg) {
            // Only msg.what is forwarded; arg1, arg2 and obj of the message are dropped.
            callback(msg.what);
        }
        /**
         * 回调方法：登录，注销，注册密码修改
         * @param resultCode 结果码（可用于处理向服务器请求或回调成功或失败）
         */
        public abstract void callback(int resultCode);
    }
    /**
     * 登录流程，包括：
     *     init、login ：登录流程
     *     logout ：注销流程
     */
    public static abstract class OnLoginProcessListener  extends TwCallBackBaseListener{
        @Override
        public void handleMessage(Message msg) {
            // -83、-82 为注销流程的结果码
            if(msg.what == -83 || msg.what == -82){
                finishLogoutProcess(msg.what);
            }else {
                // Any other code, including 0 or a positive value, counts as an init or login
                // result, e.g. -1 lands here.
                finishLoginProcess(msg.what);
            }
        }
        /**
         * 登录流程回调接口，包括：
         *     init、login：登录流程
         * @param resultCode 从平台返回的标识码（可用于处理向服务器请求或回调成功或失败）
         */
        public abstract void finishLoginProcess(int resultCode);
        /**
         * 注销流程回调接口
         * @param resultCode 从平台返回的标识码
         */
        public abstract void finishLogoutProcess(int resultCode);
    }

    /**
     * 支付流程回调
     */
    public static abstract class OnPayProcessListener extends TwCallBackBaseListener{

        @Override
        public void handleMessage(Message msg) {
            // Every code is passed through unchanged; this listener does no filtering.
            finishPayProcess(msg.what);
        }
        /**
         * 支付流程回调接口
         * @param resultCode 从平台返回的标识码
         */
        public abstract void finishPayProcess(int resultCode);
    }
}
