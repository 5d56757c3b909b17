/*
 * Shows a welcome line with the current user name over the activity's content for three seconds,
 * then removes it. Creating the object is enough: the constructor queues show on the UI thread,
 * and show adds the view and posts its own removal. removeTip can also be called early; a second
 * removal then finds no view and does nothing.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;

/**
 * 登录成功后在游戏画面上方显示几秒的欢迎语（含用户名）
 */
public class TWLoginSuccessTip {
    /**
     * Milliseconds between adding the tip and its scheduled removal.
     */
    private static final int SHOW_TIME = 3000;
    private final Activity mActivity;
    private View tipView;

    public TWLoginSuccessTip(Activity activity) {
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        tipView = mActivity.getLayoutInflater().inflate(UtilCom.getIdByName(mActivity, "layout", "tw_login_success_tip"), null);
        TextView text = tipView.findViewById(UtilCom.getIdByName(mActivity, "id", "tw_login_tip_text"));
        text.setText(mActivity.getString(UtilCom.getIdByName(mActivity, "string", "tw_login_welcome"),
                TwUserInfo.getInstance().getUserName()));
        // addContentView lays the tip over the existing content, at the top centre, without
        // replacing anything.
        mActivity.addContentView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                removeTip();
            }
        }, SHOW_TIME);
    }

    public void removeTip() {
        // Removal is posted to the UI thread, so removeTip may be called from any thread; the view
        // is detached from whatever parent holds it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tipView != null && tipView.getParent() != null) {
                    ((ViewGroup) tipView.getParent()).removeView(tipView);
                }
                tipView = null;
            }
        });
    }
}
