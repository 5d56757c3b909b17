/*
 * Second recovery step. It reads uname, email and mobile from its arguments and shows one button
 * for each non-empty address. On a click it builds the arguments for the code step: uname, type
 * "mail" or "phone", and the chosen address as target. It then opens that step and closes itself.
 */
package com.eltator.mobile.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.utils.UtilCom;

/**
 * Forgot password, second step: the bound email and mobile of the account; the chosen one gets
 * the code. An address that is not bound is not offered.
 */
public class TwForgetpwchooseDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tw_email_btn;
    private TextView tw_mobile_btn;
    private View tw_back_btn;
    private String uname;
    private String email;
    private String mobile;

    @Override
    public String getLayoutId() {
        return "tw_forgetpw_choose_layout";
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        uname = bundle.getString("uname");
        email = bundle.getString("email");
        mobile = bundle.getString("mobile");
        tw_email_btn = findViewByName(view, "tw_email_btn", this);
        tw_mobile_btn = findViewByName(view, "tw_mobile_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        // Each address is put into its label's format string before visibility is decided, so an
        // empty address is still formatted but its button is hidden below.
        tw_email_btn.setText(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_find_by_email"), email));
        tw_mobile_btn.setText(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_find_by_mobile"), mobile));
        // When both addresses are empty, only the back button remains.
        tw_email_btn.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
        tw_mobile_btn.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
            return;
        }
        // The bundle is built before the clicked view is checked; a click on any other view
        // returns below without opening the next step.
        Bundle bundle = new Bundle();
        bundle.putString("uname", uname);
        if (v == tw_email_btn) {
            bundle.putString("type", "mail");
            bundle.putString("target", email);
        } else if (v == tw_mobile_btn) {
            bundle.putString("type", "phone");
            bundle.putString("target", mobile);
        } else {
            return;
        }
        // type, "mail" or "phone", becomes the type field of the code step's getpwd_code request.
        TwControlCenter.getInstance().enterForgetPwcodeCenter(mContext, bundle);
        dismiss();
    }
}
