/*
 * Whether a listener delivers through a Handler or inline is decided once, in the constructor, by
 * whether the creating thread had a looper. Every later send follows that choice. Both send
 * methods end in the subclass's handleMessage.
 */
package com.eltator.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eltator.mobile.log.Log;

/**
 * 将handler的使用封装在Listener内部，这样子类只需要处理具体的消息，而不必考虑handler是怎么处理消息的
 * 只需要在调用发消息的地方，调用
 * EltaTorCallBackListener.mLogoutListener.sendEmptyMessage(resultCode);
 * EltaTorCallBackListener.mLogoutListener.sendMessage(message);
 * mHandler绑定创建Listener的线程的looper和msg队列
 * 那么handleMessage会在创建Listener的线程中执行
 */

public abstract  class TwCallBackBaseListener{
    private static final String TAG = "TwCallBackBaseListener";
    private Handler mHandler;

    public TwCallBackBaseListener(){
        // 如果当前线程没有looper，则不使用Handler进行消息转移，这适用于普通的非UI线程
        if(Looper.myLooper() != null){
            // The no-argument Handler binds to the constructing thread's looper, so queued
            // messages run on that thread.
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    TwCallBackBaseListener.this.handleMessage(msg);
                }
            };
        }
    }

    /**
     * Android refuses to queue a Message that is already queued or in use, so pass a fresh one,
     * e.g. from Message.obtain().
     */
    public void sendMessage(Message message){
        if(mHandler != null){
            // 不直接处理消息，而交由mHandler在创建Listener的线程中处理
            mHandler.sendMessage(message);
        }else{// 如果mHandler为空，则说明创建Listener的线程没有looper，直接处理message
            // Runs synchronously on the sender's thread before sendMessage returns.
            handleMessage(message);
        }
    }

    public void sendEmptyMessage(int what){
        // Only the inline path uses this pooled message; on the Handler path, sendEmptyMessage
        // builds its own.
        Message message = Message.obtain();
        message.what=what;
        Log.i(TAG,"sendEmptyMessage");
        if(mHandler != null){
            mHandler.sendEmptyMessage(what);
        }else{
            handleMessage(message);
        }
    }
    public abstract void handleMessage(Message msg);//定义一个消息处理的抽象方法
}
