/*
 * Asks whether a support question is solved. The unsolved button just closes this dialog. The
 * solved button calls closeIssue, which sends a "close" help request for the issue_id argument. On
 * ret 1 it removes the chat dialog, reloads the open question center, opens the rating dialog for
 * the same issue and then closes itself. Any other reply shows the server's msg when present.
 */
package com.eltator.mobile.dialog.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.status.TwUserInfo;

import org.json.JSONObject;

/**
 * Asked when leaving a question's chat: solved closes the question (help.php "close"), leaves
 * the chat and asks for a rating; not solved goes back to the chat.
 */
public class TwKFOKDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "tw_kfok_layout";
    }

    private Button tw_solved;
    private Button tw_unsolved;
    private String issue_id = "";

    @Override
    public void initView(View view) {
        // This replaces the default empty string; when the argument is missing, issue_id becomes
        // null.
        issue_id = getArguments().getString("issue_id");
        tw_solved = findViewByName(view, "tw_solved", this);
        tw_unsolved = findViewByName(view, "tw_unsolved", this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_unsolved) {
            dismiss();
        } else if (v == tw_solved) {
            closeIssue();
        }
    }

    /** 关闭问题 */
    private void closeIssue() {
        TwControlCenter.getInstance().showDialog();
        HttpParamsCommon httpParams = new HttpParamsCommon();
        httpParams.createCommonParams("close");
        httpParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        httpParams.addParam("issue_id", issue_id);
        TwHttpRequestCenter.getInstance().doHelp(httpParams, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    // An empty reply returns silently and leaves this dialog open, so the user can
                    // press again.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("ret") == 1) {
                        // The order matters. The chat is removed and the list refreshed before the
                        // rating dialog opens, and this dialog closes last. It allows state loss
                        // because the reply may come after the activity has saved its state.
                        TwControlCenter.getInstance().removeFragment(mContext, "enterKFDiaChatDialog");
                        TwKFOnlineCenterDialog.refresh(mContext);
                        Bundle bundle = new Bundle();
                        bundle.putString("issue_id", issue_id);
                        TwControlCenter.getInstance().enterKFPingFenDialog(mContext, bundle);
                        dismissAllowingStateLoss();
                    } else if (!jsonObject.isNull("msg")) {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
