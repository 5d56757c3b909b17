/*
 * A single, lazily created holder whose public callbackManager other code sets and reads; this
 * class never assigns it.
 */
package com.eltator.mobile.haiwai;

import com.facebook.CallbackManager;

/**
 * Facebook 遊戲邀請；callbackManager 在邀請對話框建立前為 null。
 */
public class FaceBookGameRequestDialog {
    private static FaceBookGameRequestDialog mInstance;
    public CallbackManager callbackManager;

    private FaceBookGameRequestDialog() {
    }

    public static FaceBookGameRequestDialog getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookGameRequestDialog();
        }
        return mInstance;
    }
}
