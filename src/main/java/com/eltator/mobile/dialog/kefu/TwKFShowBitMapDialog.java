/*
 * Shows the bitmap passed as the "bitmap" parcelable argument, with a back icon to close it.
 * Unlike the other support dialogs, it stays cancelable.
 */
package com.eltator.mobile.dialog.kefu;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.eltator.mobile.dialog.BaseDialogFragment;

/** A picture just sent from this device, shown from its bitmap (argument "bitmap"). */
public class TwKFShowBitMapDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "tw_kfshowimage_layout";
    }

    ImageView tw_sdk_back_iv;
    private ImageView tw_image_iv;

    @Override
    public void initView(View view) {
        tw_sdk_back_iv = findViewByName(view, "tw_sdk_back_iv", this);
        tw_image_iv = findViewByName(view, "tw_image_iv");
        // A missing argument gives null, which clears the image view instead of failing.
        Bitmap bitmap = getArguments().getParcelable("bitmap");
        tw_image_iv.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_sdk_back_iv) {
            dismiss();
        }
    }
}
