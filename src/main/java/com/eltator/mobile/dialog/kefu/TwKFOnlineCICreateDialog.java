/*
 * Submits a new support question. postIssue builds the request map from the "addIssue" action, the
 * raw text, a Unix time in seconds, a signature over the app key and that time, and the session
 * token. CommService posts the map, and its onNext shows a toast, reloads the open question center
 * and closes this dialog.
 */
package com.eltator.mobile.dialog.kefu;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.model.BaseData;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * New question: the text goes to help.php "addIssue" through CommService.postIssue, which adds
 * the app, server, user and role; on success the center's list is reloaded.
 */
public class TwKFOnlineCICreateDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "tw_kfcreate_layout";
    }

    ImageView tw_sdk_back_iv;
    private EditText tw_question_et;
    private Button tw_submit;

    @Override
    public void initView(View view) {
        tw_sdk_back_iv = findViewByName(view, "tw_sdk_back_iv", this);
        tw_question_et = findViewByName(view, "tw_question_et");
        tw_submit = findViewByName(view, "tw_submit", this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_sdk_back_iv) {
            dismiss();
        } else if (v == tw_submit) {
            postIssue(tw_question_et.getText().toString());
        }
    }

    /** 提交问题 */
    private void postIssue(String content) {
        // The time is in seconds, not milliseconds, and the same value goes into "time" and into
        // the signature: a time of 1234 signs gAppKey followed by "1234".
        long time = System.currentTimeMillis() / 1000;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("do", "addIssue");
        map.put("content", content);
        map.put("time", time);
        map.put("sign", MD5.getMD5String(TwBaseInfo.gAppKey + time));
        String token = TwUserInfo.getInstance().getToken();
        // A missing token is sent as an empty string rather than left out of the map.
        map.put("phpsessid", TextUtils.isEmpty(token) ? "" : token);
        new CommService<BaseData>(mContext, BaseData.class, true, map) {
            @Override
            protected void onNext(BaseData success) {
                toast(getStringByName("tw_kf_issue_sent"));
                TwKFOnlineCenterDialog.refresh(mContext);
                dismissAllowingStateLoss();
            }
        }.postIssue();
    }
}
