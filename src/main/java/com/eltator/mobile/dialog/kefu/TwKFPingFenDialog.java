/*
 * Rates a closed support question. The submit button truncates the rating bar's value to an int
 * and sends it with the issue_id argument as a "rate" help request. The reply's msg, if any, is
 * shown for both outcomes, and the dialog closes only when ret is 1. The back icon closes it
 * without rating.
 */
package com.eltator.mobile.dialog.kefu;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.status.TwUserInfo;

import org.json.JSONObject;

/** Rating of a closed question, 1 to 5 stars, kept by the server (help.php "rate"). */
public class TwKFPingFenDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "tw_kfpingfen_layout";
    }

    ImageView tw_sdk_back_iv;
    private RatingBar tw_rating_bar;
    private Button tw_submit;
    private String issue_id = "";

    @Override
    public void initView(View view) {
        issue_id = getArguments().getString("issue_id");
        tw_sdk_back_iv = findViewByName(view, "tw_sdk_back_iv", this);
        tw_rating_bar = findViewByName(view, "tw_rating_bar");
        tw_submit = findViewByName(view, "tw_submit", this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_sdk_back_iv) {
            dismiss();
        } else if (v == tw_submit) {
            // The cast drops fractions, so 3.5 stars sends 3; an untouched bar sends whatever
            // rating the layout starts with.
            submitScore((int) tw_rating_bar.getRating());
        }
    }

    /** 评分 */
    private void submitScore(int score) {
        TwControlCenter.getInstance().showDialog();
        HttpParamsCommon httpParams = new HttpParamsCommon();
        httpParams.createCommonParams("rate");
        httpParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        httpParams.addParam("issue_id", issue_id);
        httpParams.addParam("score", String.valueOf(score));
        TwHttpRequestCenter.getInstance().doHelp(httpParams, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    // An empty reply leaves the dialog open for another try.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // msg is shown before ret is checked, so a success message also reaches the
                    // user.
                    if (!jsonObject.isNull("msg")) {
                        toast(jsonObject.getString("msg"));
                    }
                    if (jsonObject.optInt("ret") == 1) {
                        dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
