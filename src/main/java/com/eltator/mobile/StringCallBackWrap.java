/*
 * Adapts a StringCallback to AbsCallback<String>, so the HTTP layer can call it from any thread.
 * The wrapped callback's result and progress methods then run on the Android main thread.
 * convertResponse is the one method called directly on the caller's thread; every other override
 * posts a Runnable to a Handler bound to the main looper.
 */
package com.eltator.mobile;

import android.os.Handler;
import android.os.Looper;

import com.eltator.http.callback.AbsCallback;
import com.eltator.http.callback.StringCallback;
import com.eltator.http.convert.StringConvert;
import com.eltator.http.model.Progress;
import okhttp3.Response;

public class StringCallBackWrap extends AbsCallback<String> {

    private StringConvert convert = new StringConvert();
    private StringCallback stringCallback;
    private Handler handler;

    public StringCallBackWrap(StringCallback stringCallback) {
        this.stringCallback = stringCallback;
        // Bound to the main looper whichever thread builds the wrapper, unlike
        // TwCallBackBaseListener, which uses the creating thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String convertResponse(Response response) throws Throwable {
        // Not posted: conversion runs on the caller's thread, and its result or any thrown
        // Throwable goes straight back to the caller.
        return stringCallback.convertResponse(response);
    }

    @Override
    public void onSuccess(final com.eltator.http.model.Response<String> response) {
        // Posted runnables run on the main thread in posting order. If the caller reports success
        // before finish, the wrapped callback sees them in that order too.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stringCallback.onSuccess(response);
            }
        });

    }

    @Override
    public void onFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stringCallback.onFinish();
            }
        });

    }

    @Override
    public void onCacheSuccess(final com.eltator.http.model.Response<String> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stringCallback.onCacheSuccess(response);
            }
        });

    }

    @Override
    public void onError(final com.eltator.http.model.Response<String> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stringCallback.onError(response);
            }
        });
    }

    @Override
    public void uploadProgress(final Progress progress) {
        // The same Progress object is handed over when the runnable runs, not when this method was
        // called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stringCallback.uploadProgress(progress);
            }
        });

    }

    @Override
    public void downloadProgress(final Progress progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stringCallback.downloadProgress(progress);
            }
        });
    }
}
