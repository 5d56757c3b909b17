/*
 * Final step of password recovery: shows the account name passed as "uname" and sends the new
 * password with doForgetPwMailReset. The back button only closes this dialog, and the submit
 * button validates the field first. The dialog cannot be cancelled by the back key or an outside
 * touch, so one of the two buttons must close it.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;

import org.json.JSONObject;

/**
 * Forgot password, last step: the new password for the account whose code was checked.
 */
public class TwResetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText tw_newpwd_et;
    private View tw_submit_btn;
    private View tw_back_btn;

    @Override
    public String getLayoutId() {
        return "tw_resetpwd_layout";
    }

    @Override
    public void initView(View view) {
        TextView tw_account_tv = findViewByName(view, "tw_account_tv");
        tw_account_tv.setText(getArguments().getString("uname"));
        tw_newpwd_et = findViewByName(view, "tw_newpwd_et");
        tw_submit_btn = findViewByName(view, "tw_submit_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
        } else if (v == tw_submit_btn) {
            reset();
        }
    }

    private void reset() {
        String newPwd = tw_newpwd_et.getText().toString().trim();
        // The input is trimmed, so spaces alone are rejected before any request or progress
        // dialog.
        if (TextUtils.isEmpty(newPwd)) {
            toast(getStringByName("tw_acc_input_empty"));
            return;
        }
        TwControlCenter.getInstance().showDialog();
        // onOk gets the parsed reply. dismissAllowingStateLoss is used because the callback can
        // arrive after the activity has saved its state, where a plain dismiss would throw.
        TwHttpRequestCenter.getInstance().doForgetPwMailReset(newPwd, new OkReply() {
            @Override
            protected void onOk(JSONObject json) {
                toast(getStringByName("tw_acc_reset_success"));
                dismissAllowingStateLoss();
            }
        });
    }
}
