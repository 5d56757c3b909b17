package com.eltator.mobile.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.mobile.activity.PayActivity;
import com.eltator.mobile.haiwai.TwCallBack;

/**
 * 选择支付方式: Google Play or the web pay page (PayActivity, which reads TwCallBack.twPayParams).
 * Closing the choice cancels the pay.
 */
public class TwChooseRechargeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView mCloseIv;
    private Button mGoogleBtn;
    private Button mWebBtn;

    @Override
    public String getLayoutId() {
        return "tw_choose_recharge_layout";
    }

    @Override
    public void initView(View view) {
        mCloseIv = findViewByName(view, "tw_recharge_close_iv", this);
        mGoogleBtn = findViewByName(view, "tw_recharge_google_btn", this);
        mWebBtn = findViewByName(view, "tw_recharge_web_btn", this);
        // the close button is the only way out, so the game always hears of a closed choice
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Every button closes the choice first, then starts what it chose.
        dismiss();
        if (v == mGoogleBtn) {
            TwCallBack.getInstance().showGoogleRecharge(mContext);
        } else if (v == mWebBtn) {
            // PayActivity reads TwCallBack.twPayParams, so they must be set before this choice is
            // shown.
            mContext.startActivity(new Intent(mContext, PayActivity.class));
        } else if (v == mCloseIv) {
            // A close is reported as onPayResult(-61); with no listener set it goes unreported.
            if (TwCallBack.getInstance().getCallBackListener() != null) {
                TwCallBack.getInstance().getCallBackListener().onPayResult(-61);
            }
        }
    }
}
