// Stand-in for the Facebook SDK's share dialog (facebook-share), which is not served here. It records
// each content it is asked to show (link, quote, picture), for a test or the person running the
// example to read.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    /** every content shown, in order */
    public static final List<ShareLinkContent> shown = new ArrayList<>();

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens no dialog; it only records the content.
     */
    public void show(ShareLinkContent content) {
        shown.add(content);
    }
}
