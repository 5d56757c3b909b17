package com.eltator.mobile.camearAndphoto;

import android.graphics.Bitmap;

/**
 * Hands the picture taken with the camera or picked from the gallery back to the screen that
 * asked for it.
 */
public class CamearCallBack {

    public interface CamearCallBackListener {
        /**
         * Called only with a non-null bitmap. On cancel or a failed decode the listener is not
         * called at all.
         */
        void onCCBResult(Bitmap bitmap);
    }
}
