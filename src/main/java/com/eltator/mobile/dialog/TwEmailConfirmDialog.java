package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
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
        tw_email_et = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_email_et"));
        tw_code_et = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_code_et"));
        tw_getcode_btn = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_getcode_btn"));
        tw_submit_btn = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_submit_btn"));
        tw_back_btn = view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_back_btn"));
        tw_getcode_btn.setOnClickListener(this);
        tw_submit_btn.setOnClickListener(this);
        tw_back_btn.setOnClickListener(this);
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
        if (TextUtils.isEmpty(email)) {
            toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_input_empty")));
            return;
        }
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doBindEmailCode(TwUserInfo.getInstance().getUserName(), email, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("ret"))) {
                        toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_code_sent")));
                    } else {
                        toast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bind() {
        String code = tw_code_et.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_input_empty")));
            return;
        }
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doBindEmail(code, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("ret"))) {
                        toast(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_acc_bind_success")));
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
