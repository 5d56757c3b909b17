/*
 * Changes the logged-in account's password. initView wires the two buttons to onClick, which
 * either closes the dialog or runs changePassword. changePassword checks both fields, shows the
 * shared wait dialog and sends the account, old and new password to the server. The OkReply
 * callback then stores the new password in the same form the login screen keeps, updates the
 * remembered account list, informs the change-password listener, shows a toast and closes.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Change password: the old one and a new one for the logged-in account. On success the saved
 * password and the saved accounts take the new one, and mChangePasswordListener is told.
 */
public class TwChangePsdDia extends BaseDialogFragment implements View.OnClickListener {

    private EditText tw_oldpwd_et;
    private EditText tw_newpwd_et;
    private View tw_submit_btn;
    private View tw_back_btn;

    @Override
    public String getLayoutId() {
        return "tw_changepsd_layout";
    }

    @Override
    public void initView(View view) {
        tw_oldpwd_et = findViewByName(view, "tw_oldpwd_et");
        tw_newpwd_et = findViewByName(view, "tw_newpwd_et");
        tw_submit_btn = findViewByName(view, "tw_submit_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        // Outside touches and the system back key do not close the dialog; the back button is the
        // only way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
        } else if (v == tw_submit_btn) {
            changePassword();
        }
    }

    private void changePassword() {
        final String account = TwUserInfo.getInstance().getUserName();
        String oldPwd = tw_oldpwd_et.getText().toString().trim();
        final String newPwd = tw_newpwd_et.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            toast(getStringByName("tw_acc_input_empty"));
            return;
        }
        // The wait dialog is shown only after the fields pass the check, so an empty field never
        // leaves it open.
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doChangePsdPwd(account, oldPwd, newPwd, new OkReply() {
            @Override
            protected void onOk(JSONObject json) throws JSONException {
                // kept as the login screen keeps passwords
                String saved = TwLoginDialog.savedPassword(newPwd);
                // The single remembered password in shared preferences is replaced only when it
                // belongs to this account; a different remembered account keeps its own password.
                if (account.equals(ImageUtils.getStringKeyForValue(mContext, "eltator_account"))) {
                    ImageUtils.setSharePreferences(mContext, "eltator_password", saved);
                }
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setU(account);
                loginInfo.setP(saved);
                // getLoginInfos is called before updataLoginInfos, the same order
                // TwLoginDialog.loginByReply uses, before the entry with the new saved password is
                // handed over.
                TwControlCenter.getInstance().getLoginInfos();
                TwControlCenter.getInstance().updataLoginInfos(loginInfo);
                // The listener gets the server's ret value as the message's what; with no listener
                // set, nothing is sent.
                if (EltaTorCallBackListener.mChangePasswordListener != null) {
                    EltaTorCallBackListener.mChangePasswordListener.sendEmptyMessage(json.getInt("ret"));
                }
                toast(getStringByName("tw_acc_change_pwd_success"));
                // dismissAllowingStateLoss is used because the reply may arrive after the activity
                // has saved its state, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
