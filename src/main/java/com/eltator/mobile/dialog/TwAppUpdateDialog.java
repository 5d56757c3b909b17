package com.eltator.mobile.dialog;

import android.view.View;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.net.model.InitInfo;

/**
 * Update prompt shown when init answers is_update 1: its button opens the update_url of that reply.
 */
public class TwAppUpdateDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "tw_app_update_layout";
    }

    @Override
    public void initView(View view) {
        // Back key and outside touches do not close it, so the prompt stays until the update
        // button acts.
        setCancelable(false);
        findViewByName(view, "tw_update_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read when the button is pressed, from the init reply held at that
                // time.
                TwControlCenter.getInstance().checkUpdata(mContext, InitInfo.getInstance().data.getUpdate_url());
            }
        });
    }
}
