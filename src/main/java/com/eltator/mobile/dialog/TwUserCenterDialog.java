package com.eltator.mobile.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;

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
        TextView tw_account_tv = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_account_tv"));
        tw_account_tv.setText(TwUserInfo.getInstance().getUserName());
        tw_changepwd_btn = find(view, "tw_changepwd_btn");
        tw_bindemail_btn = find(view, "tw_bindemail_btn");
        tw_bindmobile_btn = find(view, "tw_bindmobile_btn");
        tw_upgrade_btn = find(view, "tw_upgrade_btn");
        tw_gift_btn = find(view, "tw_gift_btn");
        tw_kf_btn = find(view, "tw_kf_btn");
        tw_back_btn = find(view, "tw_back_btn");
        setCancelable(false);
    }

    private View find(View view, String name) {
        View v = view.findViewById(UtilCom.getIdByName(mContext, "id", name));
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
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
