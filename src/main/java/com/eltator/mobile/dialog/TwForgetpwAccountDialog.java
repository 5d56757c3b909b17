/*
 * First step of password recovery. The typed account name is sent to the server, and the data
 * object of a successful reply supplies the name, email and mobile that open the choose step
 * through TwControlCenter. This dialog then closes.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password, first step: the account's name. The reply gives the email and mobile bound to
 * it, and the next step lets the player choose where the code goes.
 */
public class TwForgetpwAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText tw_account_et;
    private View tw_next_btn;
    private View tw_back_btn;

    @Override
    public String getLayoutId() {
        return "tw_forgetpw_account_layout";
    }

    @Override
    public void initView(View view) {
        tw_account_et = findViewByName(view, "tw_account_et");
        tw_next_btn = findViewByName(view, "tw_next_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        // Only the back button closes the dialog; outside touches and the back key are ignored.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
        } else if (v == tw_next_btn) {
            next();
        }
    }

    private void next() {
        String account = tw_account_et.getText().toString().trim();
        // A name of only spaces is trimmed to empty, so no request is sent and a toast is shown
        // instead.
        if (TextUtils.isEmpty(account)) {
            toast(getStringByName("tw_acc_input_empty"));
            return;
        }
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doForgetPwAccount(account, new OkReply() {
            @Override
            protected void onOk(JSONObject json) throws JSONException {
                // getJSONObject throws JSONException when data is missing. The optString reads
                // below give empty strings for absent fields, and the next step hides any option
                // that is empty.
                JSONObject data = json.getJSONObject("data");
                // The uname from the reply is passed on, not the typed text, so later steps use
                // the server's form of the name.
                TwControlCenter.getInstance().enterForgetPwChooseCenter(mContext,
                        data.optString("uname"), data.optString("email"), data.optString("mobile"));
                dismissAllowingStateLoss();
            }
        });
    }
}
