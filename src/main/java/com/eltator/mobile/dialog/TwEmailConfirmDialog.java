/*
 * Binds an email to the logged-in account in two requests. getCode sends the typed address with
 * the account name so that a code is mailed, and bind sends the typed code back. Each request
 * shows the shared wait dialog before it is sent and acts on the reply only in its OkReply onOk
 * callback.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.status.TwUserInfo;

import org.json.JSONObject;

/**
 * Bind an email to the logged-in account: a code is sent to the address, and the code typed back
 * binds it.
 */
public class TwEmailConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText tw_email_et;
    private EditText tw_code_et;
    private View tw_getcode_btn;
    private View tw_submit_btn;
    private View tw_back_btn;

    @Override
    public String getLayoutId() {
        return "tw_bindemail_layout";
    }

    @Override
    public void initView(View view) {
        tw_email_et = findViewByName(view, "tw_email_et");
        tw_code_et = findViewByName(view, "tw_code_et");
        tw_getcode_btn = findViewByName(view, "tw_getcode_btn", this);
        tw_submit_btn = findViewByName(view, "tw_submit_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        // Outside touches and the back key are ignored; only the back button closes the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
        } else if (v == tw_getcode_btn) {
            getCode();
        } else if (v == tw_submit_btn) {
            bind();
        }
    }

    private void getCode() {
        String email = tw_email_et.getText().toString().trim();
        // An address of only spaces is trimmed to empty and stops here with a toast; the address
        // format is not checked.
        if (TextUtils.isEmpty(email)) {
            toast(getStringByName("tw_acc_input_empty"));
            return;
        }
        TwControlCenter.getInstance().showDialog();
        // The user name comes from TwUserInfo at click time, so the request is for whichever
        // account is logged in then.
        TwHttpRequestCenter.getInstance().doBindEmailCode(TwUserInfo.getInstance().getUserName(), email, new OkReply() {
            @Override
            protected void onOk(JSONObject json) {
                toast(getStringByName("tw_acc_code_sent"));
            }
        });
    }

    private void bind() {
        String code = tw_code_et.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(getStringByName("tw_acc_input_empty"));
            return;
        }
        TwControlCenter.getInstance().showDialog();
        // Only the typed code is sent; the email typed earlier is used by getCode alone.
        TwHttpRequestCenter.getInstance().doBindEmail(code, new OkReply() {
            @Override
            protected void onOk(JSONObject json) {
                toast(getStringByName("tw_acc_bind_success"));
                // Sending a code leaves the dialog open; it closes only after a successful bind.
                dismissAllowingStateLoss();
            }
        });
    }
}
