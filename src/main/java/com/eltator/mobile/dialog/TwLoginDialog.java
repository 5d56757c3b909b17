/*
 * Login screen. initView fills the fields from the last used account, ties the remember checkbox
 * to a preference and wires six buttons. Password login and guest login both send a request and
 * pass the raw reply to the static loginByReply. On ret "1", loginByReply stores the account in
 * the saved list, sets the login type, calls TwLoginControl.loginSuccess and returns the reply's
 * data. Otherwise it shows the server's message and returns null. Callers close the dialog only on
 * a non-null result.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录：账号密码登录、记住密码（自动登录）、注册、游客登录、忘记密码、Facebook 与 Google 登录
 */
public class TwLoginDialog extends BaseDialogFragment {
    private static final String TAG = "TwLoginDialog";
    private EditText etAccount;
    private EditText etPassword;

    @Override
    public String getLayoutId() {
        return "tw_login_dialog";
    }

    @Override
    public void initView(View view) {
        etAccount = findViewByName(view, "tw_login_account");
        etPassword = findViewByName(view, "tw_login_password");
        CheckBox cbRemember = findViewByName(view, "tw_login_remember");

        // 上次登录的账号
        LoginInfo last = TwLoginControl.getLastLoginInfo(mContext, TwControlCenter.getInstance().getLoginInfos());
        // The saved password is already a 32-character MD5 string. If it is submitted unchanged,
        // loginByReply passes it through savedPassword, which keeps it as is.
        etAccount.setText(last.getU());
        etPassword.setText(last.getP());

        // The box shows the stored preference, and each toggle writes the new state straight back
        // to it.
        cbRemember.setChecked(ImageUtils.getStringKeyForBoolValue(mContext, "eltator_checkbox_stute_temp"));
        cbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ImageUtils.setSharePreferences(mContext, "eltator_checkbox_stute_temp", isChecked);
            }
        });

        click(view, "tw_login_submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        click(view, "tw_login_register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwControlCenter.getInstance().register(mContext);
            }
        });
        click(view, "tw_login_guest", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guest();
            }
        });
        click(view, "tw_login_forget", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwPlatform.getInstance().twEnterForgetPwdCenter(mContext);
            }
        });
        click(view, "tw_login_facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Facebook and Google buttons close this dialog first and hand the login to
                // their own flows.
                dismissAllowingStateLoss();
                FaceBookControl.getInstance().loginFacebook(false);
            }
        });
        click(view, "tw_login_google", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                TwPlatform.getInstance().googlelogin(false);
            }
        });
    }

    private void click(View view, String id, View.OnClickListener listener) {
        findViewByName(view, id).setOnClickListener(listener);
    }

    private void login() {
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        // Input is trimmed, so a password of only spaces counts as empty; the check runs before
        // the wait dialog appears.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast(getStringByName("tw_login_empty"));
            return;
        }
        showProgress(mContext);
        TwHttpRequestCenter.getInstance().doLogin(account, password, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                // The typed password is passed as the one to save, and "1" marks an account login.
                // On a null result the dialog stays open so the player can try again.
                if (loginByReply(mContext, result, password, "1") != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /** 游客登录：服务器生成账号和密码，登录并保存为游客账号 */
    private void guest() {
        showProgress(mContext);
        TwHttpRequestCenter.getInstance().doFastreg(new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                // A null password makes loginByReply take pwd from the reply, and "2" marks a
                // guest login.
                JSONObject data = loginByReply(mContext, result, null, "2");
                if (data != null) {
                    // Guest credentials are kept under their own keys, apart from the saved
                    // account list, with the password in saved form.
                    ImageUtils.setSharePreferences(mContext, "eltator_visitor_account", data.optString("uname"));
                    // loginByReply has already read pwd with getString, which throws when pwd is
                    // missing and leads to null, so this line runs only when pwd is present.
                    ImageUtils.setSharePreferences(mContext, "eltator_visitor_password", savedPassword(data.optString("pwd")));
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /** 请求期间的等待框，请求结束时由 TwControlCenter.cancelDialog 关闭 */
    static void showProgress(Activity activity) {
        // Each call builds a new progress dialog, styled and labelled from resources looked up by
        // name, and gives it to TwControlCenter in place of the one it held.
        TwControlCenter.getInstance().setmDialog(new CustProgressDialog(activity,
                UtilCom.getIdByName(activity, "style", "tw_LoginDialog"),
                activity.getString(UtilCom.getIdByName(activity, "string", "tw_progress_wait"))));
        TwControlCenter.getInstance().showDialog();
    }

    /** 保存的密码为 MD5（32 位，登录时按已加密发送） */
    public static String savedPassword(String password) {
        // For example, a typed 8-character password is hashed to a 32-character MD5 string, while
        // any value of exactly 32 characters is returned unchanged as already hashed.
        return password.length() == 32 ? password : MD5.getMD5String(password);
    }

    /**
     * 处理登录、注册、游客注册的回复：成功时保存账号并登录（loginType 为 eltator_type），返回回复的 data；
     * 失败时提示服务器的 msg，返回 null。password 为 null 时用回复中的 pwd（游客）。
     */
    static JSONObject loginByReply(Activity activity, String result, String password, String loginType) {
        try {
            // A reply that is not JSON throws here and ends in the catch, which returns null
            // without a toast.
            JSONObject resultJson = new JSONObject(result);
            // ret is read with optString, so both the number 1 and the string "1" count as
            // success.
            if ("1".equals(resultJson.optString("ret"))) {
                // data is read with getString and then parsed, so it is accepted whether it
                // arrives as a nested object or as a JSON string.
                JSONObject data = new JSONObject(resultJson.getString("data"));
                String uname = data.getString("uname");
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setU(uname);
                loginInfo.setP(savedPassword(password != null ? password : data.getString("pwd")));
                // getLoginInfos runs before updataLoginInfos, the same order TwChangePsdDia uses.
                TwControlCenter.getInstance().getLoginInfos();
                TwControlCenter.getInstance().updataLoginInfos(loginInfo);
                // The login type is set before loginSuccess is called, so loginSuccess already
                // sees the new type.
                TwPlatform.getInstance().setLoginType(activity, loginType);
                // uid, sessionid and type are read with getString, so a missing field throws and
                // the method returns null after the account list and login type have already been
                // updated.
                TwLoginControl.getInstance().loginSuccess(activity, data.getString("uid"), uname,
                        loginInfo.getP(), data.getString("sessionid"), data.getString("type"));
                return data;
            }
            // Any ret other than "1", including a missing one, ends here and shows msg, which is
            // an empty string when absent.
            Toast.makeText(activity, resultJson.optString("msg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Log.e(TAG, "login reply " + e.getMessage());
        }
        return null;
    }
}
