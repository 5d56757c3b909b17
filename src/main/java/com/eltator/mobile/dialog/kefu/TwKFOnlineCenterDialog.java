/*
 * Lists the current user's support questions and opens them. initView builds an adapter whose rows
 * show content, time and an open or closed label. It sends a row click to the chat screen with
 * that row's issue_id and loads the list once. getIssueList asks the help endpoint for "issueList"
 * and replaces the adapter's data on ret 1. Other screens call the static refresh, which finds
 * this dialog by its fragment tag and reloads it, so the list stays current after a question is
 * created or closed.
 */
package com.eltator.mobile.dialog.kefu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.net.model.IssueListBean2;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONObject;

/**
 * Online support center: lists the user's questions (help.php "issueList"); a question opens its
 * chat, the new-question button opens TwKFOnlineCICreateDialog.
 */
public class TwKFOnlineCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "tw_kfonlinecenter_layout";
    }

    ImageView tw_sdk_back_iv;
    private Button tw_new_issue;
    private ListView tw_issue_lv;
    /**
     * The adapter is created in initView and used by the request callback, so getIssueList must
     * not run before initView.
     */
    private CommonAdapter<IssueListBean2.DataBean> issueAdapter;

    @Override
    public void initView(View view) {
        tw_sdk_back_iv = findViewByName(view, "tw_sdk_back_iv", this);
        tw_new_issue = findViewByName(view, "tw_new_issue", this);
        tw_issue_lv = findViewByName(view, "tw_issue_lv");
        issueAdapter = new CommonAdapter<IssueListBean2.DataBean>(getActivity(), null, "tw_kfissue_item") {
            @Override
            protected void convert(View view, IssueListBean2.DataBean item, int position) {
                TextView content = findViewByName(view, "tw_issue_content");
                TextView time = findViewByName(view, "tw_issue_time");
                TextView status = findViewByName(view, "tw_issue_status");
                content.setText(item.getContent());
                time.setText(item.getTime());
                // Status 1 means closed; every other value, including unknown ones, shows as open.
                // getIdByName returns a string resource id, and setText(int) resolves it.
                status.setText(UtilCom.getIdByName(mContext, "string",
                        item.getStatus() == 1 ? "tw_kf_status_closed" : "tw_kf_status_open"));
            }
        };
        tw_issue_lv.setAdapter(issueAdapter);
        tw_issue_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes the adapter directly, which holds because the list has no
                // header views.
                bundle.putString("issue_id", issueAdapter.getItem(position).getIssue_id());
                TwControlCenter.getInstance().enterKFDiaChatDialog(mContext, bundle);
            }
        });
        setCancelable(false);
        // The list is loaded once at creation; later updates come only through refresh or another
        // explicit call.
        getIssueList();
    }

    @Override
    public void onClick(View v) {
        if (v == tw_sdk_back_iv) {
            dismiss();
        } else if (v == tw_new_issue) {
            TwControlCenter.getInstance().enterKFOnlineCICreate(mContext);
        }
    }

    /** 问题列表; also called by the screens that change a question, so the list shows it. */
    public void getIssueList() {
        HttpParamsCommon httpParams = new HttpParamsCommon();
        httpParams.createCommonParams("issueList");
        httpParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance().doHelp(httpParams, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // On ret 1 the whole raw reply is parsed again into IssueListBean2, and its
                    // data replaces the adapter's rows. Any other ret shows msg when present and
                    // keeps the old rows.
                    if (jsonObject.optInt("ret") == 1) {
                        IssueListBean2 issueList = (IssueListBean2) JsonUtility.createStrongObjectFromJSON(
                                ReflectionUtils.discoverType(IssueListBean2.class), result);
                        issueAdapter.setData(issueList.getData());
                    } else if (!jsonObject.isNull("msg")) {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Reloads the list of the open center, if it is open. */
    static void refresh(Activity activity) {
        // The dialog is looked up by the tag it is shown with. If nothing is showing under that
        // tag, or the tag holds another fragment type, nothing happens.
        Fragment center = activity.getFragmentManager().findFragmentByTag("enterKFOnlineCenter");
        if (center instanceof TwKFOnlineCenterDialog) {
            ((TwKFOnlineCenterDialog) center).getIssueList();
        }
    }
}
