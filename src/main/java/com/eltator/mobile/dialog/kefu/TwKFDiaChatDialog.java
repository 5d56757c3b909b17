/*
 * Shows the message thread for one support issue and lets the user add a reply with text, an image
 * or both. initView reads issue_id from the arguments, binds the views and loads the thread with
 * an "issueResponse" request, whose successful reply replaces issueResponseBean and fills
 * TwKFDiaChatAdapter. Sending posts a "response" request to BaseService.ISSUE_URL, as a multipart
 * upload with the stored image file when a bitmap has been picked. On success, the reply is
 * appended to the same in-memory list and the adapter is refreshed rather than the thread
 * reloaded. A picked image is held both in pickedBitmap and in the file ImageUtils writes;
 * openImage, initView and a successful image send clear it.
 */
package com.eltator.mobile.dialog.kefu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.eltator.http.OkHttpUtils;
import com.eltator.http.cache.CacheMode;
import com.eltator.http.callback.StringCallback;
import com.eltator.http.model.Response;
import com.eltator.http.request.PostRequest;
import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.StringCallBackWrap;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.camearAndphoto.CamearCallBack;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.dialog.adapter.TwKFDiaChatAdapter;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.IssueListBean2;
import com.eltator.mobile.net.model.IssueResponseBean2;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TwKFDiaChatDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "tw_kfdiachat_layout";
    }

    private String TAG = "TwKFDiaChatDialog";
    ImageView tw_sdk_back_iv;
    LinearLayout tw_tip_layout;
    ListView tw_email_lv;
    private EditText tw_question_et;
    private Button tw_submit;
    private ImageView tw_photo_iv;
    private String content = "";
    /**
     * Starts as "" and is replaced from the arguments; the same value goes into the load request,
     * every reply and the Bundle passed back on the back tap.
     */
    private String issue_id = "";
    Bundle bundle;
    /**
     * Non-null means the next send takes the image branch; it is set only by the camera callback
     * and cleared by openImage and a successful image send.
     */
    Bitmap pickedBitmap;
    private ListView mListView;
    private TwKFDiaChatAdapter twDiaChatAdapter;
    private CommonAdapter<IssueListBean2.DataBean> typeAdapter;
    IssueResponseBean2 issueResponseBean = new IssueResponseBean2();

    /**
     * Receives the picked image; a null bitmap is ignored, leaving the cleared state openImage set
     * up.
     */
    CamearCallBack.CamearCallBackListener camearCallBackListener =
            new CamearCallBack.CamearCallBackListener() {
                @Override
                public void onCCBResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        pickedBitmap = bitmap;
                        tw_photo_iv.setImageBitmap(bitmap);
                        // The file written here is what submitResponse uploads, while the
                        // in-memory bitmap is what gets appended to the local thread.
                        ImageUtils.writeTWKFImg(pickedBitmap);
                    }
                }
            };

    @Override
    public void initView(View view) {
        bundle = getArguments();
        if (bundle != null) {
            // If the arguments lack "issue_id", Bundle.getString returns null and issue_id becomes
            // null.
            issue_id = bundle.getString("issue_id");
        }
        tw_sdk_back_iv = view.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_back_iv.setOnClickListener(TwKFDiaChatDialog.this);
        tw_photo_iv = view.findViewById(UtilCom.getIdByName("id", "tw_photo_iv"));
        tw_photo_iv.setOnClickListener(TwKFDiaChatDialog.this);
        tw_submit = view.findViewById(UtilCom.getIdByName("id", "tw_submit"));
        tw_submit.setOnClickListener(TwKFDiaChatDialog.this);
        tw_question_et = view.findViewById(UtilCom.getIdByName("id", "tw_question_et"));
        mListView = view.findViewById(UtilCom.getIdByName("id", "tw_diachat_lv"));
        twDiaChatAdapter = new TwKFDiaChatAdapter(getActivity());
        mListView.setAdapter(twDiaChatAdapter);

        // Clearing the stored image file at start matches pickedBitmap starting out null.
        ImageUtils.delTWKFImg();
        setCancelable(false);
        // The adapter is attached before the load starts, so the callback can hand its data
        // straight to twDiaChatAdapter.
        getIssueResponse();
    }

    @Override
    public void onClick(View v) {
        // Back does not dismiss this dialog itself; it asks TwControlCenter to open the KF OK
        // dialog with the current issue_id.
        if (v == tw_sdk_back_iv) {
            Bundle bundle = new Bundle();
            bundle.putString("issue_id", issue_id);
            TwControlCenter.getInstance().enterKFOKDialog(mContext, bundle);
            return;
        }
        if (v == tw_submit) {
            String question = tw_question_et.getText().toString();

            // A send needs text or an image; TextUtils.isEmpty only rejects length 0, so text made
            // only of spaces still goes through.
            if (TextUtils.isEmpty(question) && pickedBitmap == null) {
                return;
            }
            // The 2000 passed here guards against repeated submits; a tap flagged as fast is
            // logged and dropped before any request is made.
            if (IsFastClickUtils.isFastClick(2000)) {
                Log.e(TAG, "多次点击，返回...................");
                return;
            }
            submitResponse(question);
        } else if (v == tw_photo_iv) {
            openImage();
        }
    }

    /** 问题详情聊天记录 */
    private void getIssueResponse() {
        HttpParamsCommon httpParams = new HttpParamsCommon();
        // The action name passed to createCommonParams, "issueResponse", selects the thread
        // request; the user name and issue_id are added after it.
        httpParams.createCommonParams("issueResponse");
        httpParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        httpParams.addParam("issue_id", issue_id);
        TwHttpRequestCenter.getInstance()
                .doHelp(
                        httpParams,
                        new HttpRequestCallBack() {
                            @Override
                            public void httpRequestCallBackListener(String result) {
                                try {
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // With an empty result or no "ret", the list and adapter
                                        // are left as they were and nothing is shown.
                                        if (!jsonObject.isNull("ret")) {
                                            int ret = jsonObject.getInt("ret");
                                            if (ret == 1) {
                                                // issueResponseBean is only replaced on ret == 1;
                                                // until then replies are appended to the empty one.
                                                issueResponseBean =
                                                        (IssueResponseBean2) JsonUtility.createStrongObjectFromJSON(
                                                                ReflectionUtils.discoverType(
                                                                        IssueResponseBean2.class),
                                                                result);
                                                // The adapter receives the bean's data list itself,
                                                // the same list that later sends append to.
                                                twDiaChatAdapter.setData(issueResponseBean.getData());

                                            } else {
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

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * @param replyContent 回复内容
     */
    private void submitResponse(final String replyContent) {
        HttpParamsCommon httpParams = new HttpParamsCommon();
        // The "response" action carries the issue_id, the reply text (possibly empty when only an
        // image is sent) and the user name.
        httpParams.createCommonParams("response");
        httpParams.addParam("issue_id", issue_id);
        httpParams.addParam("content", replyContent);
        httpParams.addParam("uname", TwUserInfo.getInstance().getUserName());

        // showDialog is paired with cancelDialog in onFinish of whichever branch runs.
        TwControlCenter.getInstance().showDialog();
        if (pickedBitmap != null) {
            //有图
            File imgFile = ImageUtils.readTWKFImg();
            OkHttpUtils.post(BaseService.ISSUE_URL)
                    .tag(TwKFDiaChatDialog.this)
                    .cacheKey("getCacheKey")
                    .params(httpParams.getParams())
                    .cacheMode(CacheMode.DEFAULT)
                    .params("image", imgFile) // 上传文件
                    .execute(
                            new StringCallBackWrap(
                                    new StringCallback() {
                                        @Override
                                        public void onSuccess(Response<String> response) {
                                            Log.e("doAddIssue", response.body());

                                            String result = response.body();
                                            try {
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    if (!jsonObject.isNull("ret")) {
                                                        // The msg is toasted before ret is checked, so it
                                                        // shows for success and failure alike.
                                                        if (!jsonObject.isNull("msg")) {
                                                            Toast.makeText(
                                                                    getActivity(),
                                                                    jsonObject.getString("msg"),
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                        int ret = jsonObject.getInt("ret");
                                                        // On success, the text field is cleared and a local
                                                        // entry with the sent text and bitmap is appended,
                                                        // so the thread updates without a reload.
                                                        if (ret == 1) {
                                                            tw_question_et.setText("");
                                                            IssueResponseBean2.DataBean dataBean =
                                                                    new IssueResponseBean2
                                                                            .DataBean();
                                                            dataBean.setContent(replyContent);
                                                            // The entry takes pickedBitmap before it is nulled
                                                            // below, so the shown reply keeps its image.
                                                            dataBean.setBitmap(pickedBitmap);
                                                            issueResponseBean
                                                                    .getData()
                                                                    .add(dataBean);
                                                            twDiaChatAdapter.setData(
                                                                    issueResponseBean.getData());
                                                            // The preview is reset to the default photo
                                                            // drawable, and the bitmap and its file are dropped
                                                            // so the next reply starts without an image.
                                                            tw_photo_iv.setImageResource(
                                                                    UtilCom.getIdByName(mContext, "drawable", "tw_photoaccount"));
                                                            pickedBitmap = null;
                                                            ImageUtils.delTWKFImg();
                                                        }

                                                        return;
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            // onFinish closes what showDialog opened before the
                                            // request.
                                            Log.e("doAddIssue", "onFinish");
                                            TwControlCenter.getInstance().cancelDialog();
                                        }

                                        @Override
                                        public void onError(Response<String> response) {
                                            super.onError(response);
                                            Log.e("doAddIssue", "onError");
                                            // A failed request is reported through toastNewWork,
                                            // and the text and image stay in place for another
                                            // try.
                                            TwControlCenter.getInstance().toastNewWork();
                                        }
                                    }));
        } else {
            //没图
            OkHttpUtils.post(BaseService.ISSUE_URL)
                    .tag(TwKFDiaChatDialog.this)
                    .params(httpParams.getParams())
                    .execute(
                            new StringCallBackWrap(
                                    new StringCallback() {
                                        @Override
                                        public void onSuccess(Response<String> response) {
                                            Log.e("doAddIssue", response.body());

                                            String result = response.body();
                                            try {
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    if (!jsonObject.isNull("ret")) {
                                                        if (!jsonObject.isNull("msg")) {
                                                            Toast.makeText(
                                                                    getActivity(),
                                                                    jsonObject.getString("msg"),
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                        int ret = jsonObject.getInt("ret");
                                                        if (ret == 1) {
                                                            // Only the text field needs resetting here, because
                                                            // pickedBitmap is already null on this branch.
                                                            tw_question_et.setText("");
                                                            IssueResponseBean2.DataBean dataBean =
                                                                    new IssueResponseBean2
                                                                            .DataBean();
                                                            dataBean.setContent(replyContent);
                                                            issueResponseBean
                                                                    .getData()
                                                                    .add(dataBean);
                                                            twDiaChatAdapter.setData(
                                                                    issueResponseBean.getData());

                                                        }

                                                        // Returning here ends handling for any reply that
                                                        // has a "ret", whatever its value.
                                                        return;
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            Log.e("doAddIssue", "onFinish");
                                            TwControlCenter.getInstance().cancelDialog();
                                        }

                                        @Override
                                        public void onError(Response<String> response) {
                                            super.onError(response);
                                            Log.e("doAddIssue", "onError");
                                            TwControlCenter.getInstance().toastNewWork();
                                        }
                                    }));
        }
    }

    /** 调用相机、相册 */
    public void openImage() {
        // The old image, its file and its preview are dropped before picking, so a cancelled pick
        // leaves the next reply text-only.
        ImageUtils.delTWKFImg();
        pickedBitmap = null;
        tw_photo_iv.setImageResource(UtilCom.getIdByName(mContext, "drawable", "tw_photoaccount"));
        // The camera or album choice and its permission request are handed to CamearPhotoControl,
        // and the result comes back through camearCallBackListener.
        CamearPhotoControl.getInstance()
                .autoObtainStoragePermission(getActivity(), camearCallBackListener);
    }
}
