/*
 * Opens Facebook's share dialog on the given activity for a link with a quote. linkUrl is parsed
 * into a Uri, and the image is attached only when a URL is given.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook 分享連結
 */
public class FaceBookShareControl {
    private static FaceBookShareControl mInstance;

    private FaceBookShareControl() {
    }

    public static FaceBookShareControl getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookShareControl();
        }
        return mInstance;
    }

    public void sharelink(Activity activity, String linkUrl, String msg, String imageUrl) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(linkUrl))
                .setQuote(msg);
        // 圖片可不帶
        if (!TextUtils.isEmpty(imageUrl)) {
            builder.setImageUrl(Uri.parse(imageUrl));
        }
        // The dialog is built from the finished content; showing it needs a live activity.
        new ShareDialog(activity).show(builder.build());
    }
}
