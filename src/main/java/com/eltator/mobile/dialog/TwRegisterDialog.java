/*
 * Registers an account from two input fields and, on success, logs the user in through
 * TwLoginDialog.loginByReply. register() checks the trimmed input, shows progress and sends the
 * request with type "1". Its callback closes this dialog and the login dialog only when the reply
 * yields login data. The register listener, if set, gets 1 or 0 either way.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;

import org.json.JSONObject;

/**
 * 注册账号：注册成功即登录，并通知 EltaTorCallBackListener.mRegisterListener（结果码为服务器的 ret）
 */
public class TwRegisterDialog extends BaseDialogFragment {
    private EditText etAccount;
    private EditText etPassword;

    @Override
    public String getLayoutId() {
        return "tw_register_dialog";
    }

    @Override
    public void initView(View view) {
        etAccount = findViewByName(view, "tw_register_account");
        etPassword = findViewByName(view, "tw_register_password");
        findViewByName(view, "tw_register_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        // Both fields are checked after trimming, so input that is only spaces counts as empty and
        // no request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast(getStringByName("tw_login_empty"));
            return;
        }
        TwLoginDialog.showProgress(mContext);
        // type 1：明文密码，与登录相同
        TwHttpRequestCenter.getInstance().doRegister(account, password, "1", new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                // loginByReply gives null for a failed reply, and that null decides both the
                // dismissal and the message code: a failed reply sends 0 and leaves both dialogs
                // open.
                JSONObject data = TwLoginDialog.loginByReply(mContext, result, password, "1");
                if (data != null) {
                    dismissAllowingStateLoss();
                    TwControlCenter.getInstance().removeFragment(mContext, "twLoginDialog");
                }
                if (EltaTorCallBackListener.mRegisterListener != null) {
                    EltaTorCallBackListener.mRegisterListener.sendEmptyMessage(data != null ? 1 : 0);
                }
            }
        });
    }
}
