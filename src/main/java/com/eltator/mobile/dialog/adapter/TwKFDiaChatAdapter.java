/*
 * Binds each history entry of a support question to a row with text, time and an optional picture.
 * A bitmap held on the item takes priority over a server image URL. For a URL, convert shows a
 * placeholder and calls load, which fetches on a background thread, stores the result in the
 * loaded map on the main thread and redraws the list. The map also marks downloads in progress, so
 * a URL is fetched once at a time, and a failed one is tried again on the next bind.
 */
package com.eltator.mobile.dialog.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.dialog.kefu.TwKFShowImageDialog;
import com.eltator.mobile.net.model.IssueResponseBean2;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of a question's history: the text and, below it, the picture. A picture from the server
 * is downloaded once by its URL and opens TwKFShowImageDialog; one just sent is shown from its
 * bitmap and opens TwKFShowBitMapDialog.
 */
public class TwKFDiaChatAdapter extends CommonAdapter<IssueResponseBean2.DataBean> {
    /**
     * Maps a URL to its bitmap; a key with a null value means that download is still running. It
     * is only touched on the main thread, because the worker posts its result through handler.
     */
    private final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TwKFDiaChatAdapter(Context context) {
        super(context, null, "tw_kfdiachat_item");
    }

    @Override
    protected void convert(View view, final IssueResponseBean2.DataBean item, int position) {
        TextView content = view.findViewById(UtilCom.getIdByName("id", "tw_chat_content"));
        TextView time = view.findViewById(UtilCom.getIdByName("id", "tw_chat_time"));
        ImageView image = view.findViewById(UtilCom.getIdByName("id", "tw_chat_image"));

        content.setText(item.getContent());
        // Empty text hides the view, so an entry with only a picture takes no text space.
        content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        time.setText(item.getTime() == null ? "" : item.getTime());
        // Rows are recycled, so the old listener is cleared before each bind. Without this, a row
        // in the hidden-picture branch would keep a stale click handler.
        image.setOnClickListener(null);
        if (item.getBitmap() != null) {
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(item.getBitmap());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bitmap", item.getBitmap());
                    TwControlCenter.getInstance().enterKFShowBitMapDialog((Activity) mContext, bundle);
                }
            });
        } else if (!TextUtils.isEmpty(item.getImage())) {
            image.setVisibility(View.VISIBLE);
            // A null here covers both "never requested" and "still downloading"; load tells the
            // two apart with containsKey.
            Bitmap bitmap = loaded.get(item.getImage());
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                image.setImageResource(UtilCom.getIdByName(mContext, "drawable", "tw_kf_picture"));
                load(item.getImage());
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getImage());
                    TwControlCenter.getInstance().enterKFShowImageDialog((Activity) mContext, bundle);
                }
            });
        } else {
            image.setVisibility(View.GONE);
        }
    }

    private void load(final String url) {
        if (loaded.containsKey(url)) {
            return;
        }
        // The null marker is stored before the thread starts, so a rebind during the download does
        // not start a second one.
        loaded.put(url, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = TwKFShowImageDialog.download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            loaded.put(url, bitmap);
                            notifyDataSetChanged();
                        } else {
                            // Removing the key on failure lets the next bind try again; meanwhile
                            // the row keeps the placeholder.
                            loaded.remove(url);
                        }
                    }
                });
            }
        }).start();
    }
}
