/*
 * Shows a server picture full size. initView starts a worker thread that calls the static
 * download, then posts the bitmap back to the main thread for the image view. The chat adapter
 * also uses download, so a change to it affects both.
 */
package com.eltator.mobile.dialog.kefu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A picture of a question's history, loaded from its URL on the server (argument "url"). */
public class TwKFShowImageDialog extends BaseDialogFragment implements View.OnClickListener {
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
        final String url = getArguments().getString("url");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs off the main thread because Android forbids network access on
                // the main thread.
                final Bitmap bitmap = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download leaves the image view as the layout defines it.
                        if (bitmap != null) {
                            tw_image_iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == tw_sdk_back_iv) {
            dismiss();
        }
    }

    /** Downloads and decodes a picture; null when that fails. Runs off the main thread. */
    public static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 seconds, so a stalled server ends in null after about that long
            // in the connect or read phase.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("TwKFShowImageDialog", "download " + url + " " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // disconnect in finally releases the connection on both the success path and the
                // exception path.
                conn.disconnect();
            }
        }
    }
}
