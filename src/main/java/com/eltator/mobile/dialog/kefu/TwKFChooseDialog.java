/*
 * Lets the user pick how to reach support: by email, through the online service, or back out.
 * initView binds the three image views and sends all their clicks to onClick. The back image
 * dismisses the dialog, and the online image hands off to TwControlCenter. The email image runs
 * getEmail, which sends an "email" help request for the current user name. On a ret of 1 with a
 * non-empty data array, it opens the email dialog with the first entry; otherwise it toasts the
 * reply's msg.
 */
package com.eltator.mobile.dialog.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwKFChooseDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public String getLayoutId() {
        return "tw_kfchoose_layout";
    }

    ImageView tw_sdk_back_iv;

    private ImageView img_mail;
    private ImageView img_kefu;

    @Override
    public void initView(View view) {
        // Views are looked up by name through UtilCom.getIdByName with type "id", so these name
        // strings are what tie each field to a view in the layout.
        img_mail = view.findViewById(UtilCom.getIdByName("id", "img_mail"));
        img_kefu = view.findViewById(UtilCom.getIdByName("id", "img_kefu"));

        img_mail.setOnClickListener(TwKFChooseDialog.this);
        img_kefu.setOnClickListener(TwKFChooseDialog.this);

        tw_sdk_back_iv = view.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_back_iv.setOnClickListener(TwKFChooseDialog.this);
        // A non-cancelable dialog ignores the system back key and outside taps, so the back image
        // is the way out offered here.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the stored views; back is checked first and
        // returns, so it never falls through to the other branches.
        if (v == tw_sdk_back_iv) {
            dismiss();
            return;
        }
        if (v == img_mail) {
            getEmail();
        } else if (v == img_kefu) {
            TwControlCenter.getInstance().enterKFOnlineCenter(mContext);
        }
    }

    /** 请求邮箱 */
    private void getEmail() {
        // showDialog runs before the request is built, so it is already up while the help request
        // is in flight.
        TwControlCenter.getInstance().showDialog();
        HttpParamsCommon httpParams = new HttpParamsCommon();
        // The common parameters are created for the "email" action first, and the user name is
        // added on top of them.
        httpParams.createCommonParams("email");
        httpParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance()
                .doHelp(
                        httpParams,
                        new HttpRequestCallBack() {
                            @Override
                            public void httpRequestCallBackListener(String result) {
                                try {
                                    // An empty result, or a reply without "ret", falls through
                                    // without any toast or navigation.
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (!jsonObject.isNull("ret")) {
                                            int ret = jsonObject.getInt("ret");
                                            if (ret == 1) {
                                                // "data" is read as a string and parsed again as a
                                                // JSON array; with two entries, only the entry at
                                                // index 0 is passed on.
                                                JSONArray emailArray = new JSONArray(jsonObject.getString("data"));
                                                if (emailArray.length() > 0) {
                                                    String email = emailArray.get(0).toString();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("email", email);
                                                    // The address travels to the email dialog in a
                                                    // Bundle under the key "email".
                                                    TwControlCenter.getInstance()
                                                            .enterKFEmailDialog(mContext, bundle);
                                                    return;
                                                } else {
                                                    // A successful reply with an empty array only
                                                    // produces a toast, and only if it carries a msg.
                                                    if (!jsonObject.isNull("msg")) {
                                                        Toast.makeText(
                                                                        getActivity(),
                                                                        jsonObject.getString("msg"),
                                                                        Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            } else {
                                                // Any ret other than 1 is treated as a failure; msg
                                                // is shown if present.
                                                if (!jsonObject.isNull("msg")) {
                                                    Toast.makeText(
                                                                    getActivity(),
                                                                    jsonObject.getString("msg"),
                                                                    Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }

                                            return;
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }
}
