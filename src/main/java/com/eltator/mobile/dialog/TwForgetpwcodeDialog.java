/*
 * Third recovery step. uname and type come from the arguments the choose step built, and target is
 * only displayed. sendCode and checkCode each build a common request with HttpParamsCommon and
 * post it to BaseService.BASE_URL through doRequestCommon, behind the shared wait dialog. A
 * successful check stores the returned session id as the TwUserInfo token, opens the reset step
 * with uname, and then closes this dialog.
 */
package com.eltator.mobile.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password, third step: a code is sent to the chosen email or mobile ("getpwd_code") and
 * checked ("getpwd_check"). The check answers a session of that account, which the reset step
 * (getpwd_mail_reset) sends as its phpsessid.
 */
public class TwForgetpwcodeDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText tw_code_et;
    private View tw_getcode_btn;
    private View tw_next_btn;
    private View tw_back_btn;
    private String uname;
    private String type;

    @Override
    public String getLayoutId() {
        return "tw_forgetpw_code_layout";
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        uname = bundle.getString("uname");
        type = bundle.getString("type");
        TextView tw_target_tv = findViewByName(view, "tw_target_tv");
        tw_target_tv.setText(bundle.getString("target"));
        tw_code_et = findViewByName(view, "tw_code_et");
        tw_getcode_btn = findViewByName(view, "tw_getcode_btn", this);
        tw_next_btn = findViewByName(view, "tw_next_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
        } else if (v == tw_getcode_btn) {
            sendCode();
        } else if (v == tw_next_btn) {
            checkCode();
        }
    }

    private void sendCode() {
        HttpParamsCommon params = new HttpParamsCommon();
        // The action name is passed to createCommonParams, and this step's own fields are added
        // after it.
        params.createCommonParams("getpwd_code");
        params.addParam("uname", uname);
        // type is "mail" or "phone", as the choose step set it.
        params.addParam("type", type);
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.BASE_URL, new OkReply() {
            @Override
            protected void onOk(JSONObject json) {
                toast(getStringByName("tw_acc_code_sent"));
            }
        });
    }

    private void checkCode() {
        String code = tw_code_et.getText().toString().trim();
        // The check stops on an empty code; sendCode has no such check because it takes no input
        // from the player.
        if (TextUtils.isEmpty(code)) {
            toast(getStringByName("tw_acc_input_empty"));
            return;
        }
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams("getpwd_check");
        params.addParam("uname", uname);
        params.addParam("code", code);
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.BASE_URL, new OkReply() {
            @Override
            protected void onOk(JSONObject json) throws JSONException {
                // The session id replaces the token in TwUserInfo so the reset step can send it. A
                // reply without data or sessionid throws JSONException before the reset step
                // opens.
                TwUserInfo.getInstance().setToken(json.getJSONObject("data").getString("sessionid"));
                // Only uname travels in the new bundle; the session reaches the reset step through
                // TwUserInfo instead.
                Bundle bundle = new Bundle();
                bundle.putString("uname", uname);
                TwControlCenter.getInstance().enterResetPasswordCenter(mContext, bundle);
                // This step closes once the reset step has been asked to open.
                dismissAllowingStateLoss();
            }
        });
    }
}
