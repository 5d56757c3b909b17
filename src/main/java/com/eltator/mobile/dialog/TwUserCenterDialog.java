/*
 * Builds the user center menu. The current user name comes from the TwUserInfo singleton when the
 * view is created, and onClick routes each button, by identity comparison, to a TwControlCenter
 * entry point. Only the back button closes this dialog; the other buttons open their screens and
 * leave this one showing. Because it is non-cancelable, it ignores the back key and outside
 * touches.
 */
package com.eltator.mobile.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.net.status.TwUserInfo;

/**
 * User center: the logged-in account's name and the entries to change the password, bind an email
 * or a mobile, upgrade a guest account, the gift center and customer service.
 */
public class TwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private View tw_changepwd_btn;
    private View tw_bindemail_btn;
    private View tw_bindmobile_btn;
    private View tw_upgrade_btn;
    private View tw_gift_btn;
    private View tw_kf_btn;
    private View tw_back_btn;

    @Override
    public String getLayoutId() {
        return "tw_usercenter_layout";
    }

    @Override
    public void initView(View view) {
        TextView tw_account_tv = findViewByName(view, "tw_account_tv");
        // The name is read once in initView, so a name change while the dialog is open does not
        // show until the dialog is rebuilt.
        tw_account_tv.setText(TwUserInfo.getInstance().getUserName());
        tw_changepwd_btn = findViewByName(view, "tw_changepwd_btn", this);
        tw_bindemail_btn = findViewByName(view, "tw_bindemail_btn", this);
        tw_bindmobile_btn = findViewByName(view, "tw_bindmobile_btn", this);
        tw_upgrade_btn = findViewByName(view, "tw_upgrade_btn", this);
        tw_gift_btn = findViewByName(view, "tw_gift_btn", this);
        tw_kf_btn = findViewByName(view, "tw_kf_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference to the fields set in initView, so a new button needs
        // both a field and a branch here. A click on a view that matches no branch does nothing.
        if (v == tw_back_btn) {
            dismiss();
        } else if (v == tw_changepwd_btn) {
            TwControlCenter.getInstance().enterChangePsdCenter(mContext);
        } else if (v == tw_bindemail_btn) {
            TwControlCenter.getInstance().enterBindEmailCenter(mContext);
        } else if (v == tw_bindmobile_btn) {
            TwControlCenter.getInstance().enterBindMobileCenter(mContext);
        } else if (v == tw_upgrade_btn) {
            TwControlCenter.getInstance().enterAccountUpgrade(mContext);
        } else if (v == tw_gift_btn) {
            TwControlCenter.getInstance().showGiftCenter();
        } else if (v == tw_kf_btn) {
            TwControlCenter.getInstance().showKF(mContext);
        }
    }
}
