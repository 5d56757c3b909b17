package com.eltator.mobile.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

/**
 * A long text of the app's resources, named by the type that TwControlCenter.showBigTextCommon
 * passes: the strings tw_bigtext_title_&lt;type&gt; and tw_bigtext_&lt;type&gt; ("agreement": the user
 * agreement, "privacy": the privacy policy), and a close button.
 */
public class TwBigTextDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "tw_bigtext_layout";
    }

    @Override
    public void initView(View view) {
        // Needs arguments with "type". The type names two string resources, e.g. "privacy" looks
        // up tw_bigtext_title_privacy and tw_bigtext_privacy, so each type needs both.
        String type = getArguments().getString("type");
        TextView title = findViewByName(view, "tw_bigtext_title");
        TextView content = findViewByName(view, "tw_bigtext_content");
        // The looked-up id goes to setText(int), which shows that resource's text.
        title.setText(UtilCom.getIdByName(mContext, "string", "tw_bigtext_title_" + type));
        content.setText(UtilCom.getIdByName(mContext, "string", "tw_bigtext_" + type));
        findViewByName(view, "tw_bigtext_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
