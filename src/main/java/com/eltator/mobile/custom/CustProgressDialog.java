/*
 * Builds a wait dialog from the layout named tw_progress_dialog, looked up by name at run time,
 * and puts msg in its text view.
 */
package com.eltator.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

/**
 * 请求期间的等待框：转圈和一行提示文字
 */
public class CustProgressDialog extends Dialog {

    public CustProgressDialog(Context context, int theme, String msg) {
        super(context, theme);
        setContentView(UtilCom.getIdByName(context, "layout", "tw_progress_dialog"));
        ((TextView) findViewById(UtilCom.getIdByName(context, "id", "tw_progress_msg"))).setText(msg);
        // Taps outside do not close it; the back key still can, since the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }
}
