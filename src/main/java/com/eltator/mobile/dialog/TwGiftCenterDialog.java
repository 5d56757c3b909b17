package com.eltator.mobile.dialog;

import android.view.View;

/**
 * Gift center.
 */
public class TwGiftCenterDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "tw_gift_center_layout";
    }

    @Override
    public void initView(View view) {
    }
}
