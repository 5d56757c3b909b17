/*
 * Reads a name and a password from two fields and checks that both are non-empty after trimming.
 * It then shows the wait dialog and sends the upgrade with the current uid. The reply goes through
 * OkReply, so only ret 1 reaches onOk; any other reply shows the server's msg. onOk renames the
 * current user, rewrites the stored credentials tied to the old name and then tells the game.
 */
package com.eltator.mobile.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;

import org.json.JSONObject;

/**
 * Guest upgrade: the guest account takes a name and password of its own. On success the saved
 * account, the saved accounts list and the visitor keys follow the new name and password, and the
 * game is told through onAccountUpgrade.
 */
public class TwAccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText tw_account_et;
    private EditText tw_pwd_et;
    private View tw_submit_btn;
    private View tw_back_btn;

    @Override
    public String getLayoutId() {
        return "tw_accountupgrade_layout";
    }

    @Override
    public void initView(View view) {
        tw_account_et = findViewByName(view, "tw_account_et");
        tw_pwd_et = findViewByName(view, "tw_pwd_et");
        tw_submit_btn = findViewByName(view, "tw_submit_btn", this);
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        // Not cancelable: the back key and outside taps do not close it; only the back button or a
        // successful upgrade dismisses it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
        } else if (v == tw_submit_btn) {
            upgrade();
        }
    }

    private void upgrade() {
        // Both values are trimmed, so spaces alone count as empty, e.g. "  " gives an empty string
        // and the toast.
        final String account = tw_account_et.getText().toString().trim();
        final String password = tw_pwd_et.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast(getStringByName("tw_acc_input_empty"));
            return;
        }
        // The old name is captured before the request, because onOk replaces it in TwUserInfo
        // before comparing and renaming the stored entries.
        final String old = TwUserInfo.getInstance().getUserName();
        TwControlCenter.getInstance().showDialog();
        TwHttpRequestCenter.getInstance().doAccountUpgrade(account, password, TwUserInfo.getInstance().getUid(), new OkReply() {
            @Override
            protected void onOk(JSONObject json) {
                // kept as the login screen keeps passwords
                String saved = TwLoginDialog.savedPassword(password);
                TwUserInfo.getInstance().setUserName(account);
                // The saved login is rewritten only when it belonged to the upgraded account; a
                // different remembered account is left alone.
                if (old.equals(ImageUtils.getStringKeyForValue(mContext, "eltator_account"))) {
                    ImageUtils.setSharePreferences(mContext, "eltator_account", account);
                    ImageUtils.setSharePreferences(mContext, "eltator_password", saved);
                }
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setU(account);
                loginInfo.setP(saved);
                TwControlCenter.getInstance().getLoginInfos();
                TwControlCenter.getInstance().updataLoginInfosAccountAndPwd(old, loginInfo);
                TwControlCenter.getInstance().isVisitorAccountModify(old, loginInfo);
                // The game's callback is told only after the local state carries the new name.
                TwCallBack.getInstance().onAccountUpgradeResult();
                toast(getStringByName("tw_acc_upgrade_success"));
                // dismissAllowingStateLoss is used because the reply may arrive after the host
                // activity has saved its state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
