/*
 * Displays the support email address passed as the "email" argument. The dialog is non-cancelable,
 * so the back icon is the only way out.
 */
package com.eltator.mobile.dialog.kefu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.dialog.BaseDialogFragment;

/** Shows the support mail address that TwKFChooseDialog got from the server (argument "email"). */
public class TwKFEmailDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "tw_kfemail_layout";
    }

    ImageView tw_sdk_back_iv;
    private TextView tw_email_tv;

    @Override
    public void initView(View view) {
        tw_sdk_back_iv = findViewByName(view, "tw_sdk_back_iv", this);
        tw_email_tv = findViewByName(view, "tw_email_tv");
        // The arguments Bundle is required; a missing key leaves the text empty.
        tw_email_tv.setText(getArguments().getString("email"));
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_sdk_back_iv) {
            dismiss();
        }
    }
}
