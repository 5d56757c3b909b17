package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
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
        TextView tw_account_tv = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_account_tv"));
        tw_account_tv.setText(getArguments().getString("uname"));
        tw_newpwd_et = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_newpwd_et"));
        tw_submit_btn = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_submit_btn"));
        tw_back_btn = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_back_btn"));
        tw_submit_btn.setOnClickListener(this);
        tw_back_btn.setOnClickListener(this);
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
        if (TextUtils.isEmpty(newPwd)) {
            toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_input_empty")));
            return;
        }
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doForgetPwMailReset(newPwd, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("ret"))) {
                        toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_reset_success")));
                        dismissAllowingStateLoss();
                    } else {
                        toast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
