/*
 * Builds one OkHttpClient with fixed timeouts and installs it in OkHttpUtils, so requests made
 * through that helper use these limits. getDefault creates the shared instance on its first call.
 */
package com.eltator.mobile.okhttpbuild;

import android.app.Application;

import com.eltator.http.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds, at application start, the one OkHttpClient every request of the SDK goes through.
 */
public class OkhttpSetData {

    private static OkhttpSetData instance;

    public static OkhttpSetData getDefault() {
        if (instance == null) {
            instance = new OkhttpSetData();
        }
        return instance;
    }

    public void initOkHttp(Application application) {
        // Connecting may take up to 15 s and reading 30 s, while writing a request body is allowed
        // 60 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.setOkHttpClient(client);
    }
}
