/*
 * Shows a notice dialog: initView reads the "title" and "content" strings from the fragment
 * arguments into two text views found by resource name, and the close button dismisses it.
 */
package com.eltator.mobile.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


/**
 * A notice: the title and content that TwControlCenter.showNotice passes, and a close button.
 */
public class TwNoticeDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "tw_notice_layout";
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        TextView title = findViewByName(view, "tw_notice_title");
        TextView content = findViewByName(view, "tw_notice_content");
        // The arguments must be set before the dialog is shown; a missing key gives null and
        // leaves that text empty.
        title.setText(args.getString("title"));
        content.setText(args.getString("content"));
        findViewByName(view, "tw_notice_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
