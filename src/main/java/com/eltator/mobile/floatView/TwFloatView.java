/*
 * Keeps at most one floating button over the game screen. startFloatView removes any previous view
 * first, then adds a new one only when TwPlatform's isOpenFloatView flag is set. Clicking the
 * button opens the user center.
 */
package com.eltator.mobile.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.utils.UtilCom;

/**
 * 悬浮按钮：登录后显示在游戏画面上（仅当初始化回复 android_float 为 1），点击打开用户中心
 */
public class TwFloatView {
    private static TwFloatView instance;
    private View floatView;

    public static TwFloatView getInstance() {
        if (instance == null) {
            instance = new TwFloatView();
        }
        return instance;
    }

    private TwFloatView() {
    }

    public void startFloatView(final Activity activity) {
        // Removing first means that repeated calls, or a call after the flag has been turned off,
        // never leave an old button attached.
        onDestroyFloatView();
        if (!TwPlatform.getInstance().isOpenFloatView) {
            return;
        }
        floatView = activity.getLayoutInflater().inflate(UtilCom.getIdByName(activity, "layout", "tw_float_view"), null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwPlatform.getInstance().showUserCenter(activity);
            }
        });
        activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void onDestroyFloatView() {
        // The parent check skips a view that was never attached or was already removed; the field
        // is cleared either way.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
