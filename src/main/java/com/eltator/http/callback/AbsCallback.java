package com.eltator.http.callback;

import com.eltator.http.model.Progress;
import com.eltator.http.model.Response;
import com.eltator.mobile.log.Log;

/**
 * Receives a request's result. convertResponse runs on the network thread and turns the raw reply
 * into T; then onSuccess or onError, and onFinish in every case. The other steps do nothing unless
 * overridden.
 */
public abstract class AbsCallback<T> {

    /**
     * Runs on the network thread. A throw here reaches onError carrying that Throwable.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    /**
     * By default this only logs the code (-1 when no reply arrived at all) and the cause.
     */
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        Log.e("AbsCallback", "request failed: " + response.code() + " " + exception);
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }
}
