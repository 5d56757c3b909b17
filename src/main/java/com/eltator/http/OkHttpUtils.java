package com.eltator.http;

import com.eltator.http.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP layer: holds the one OkHttpClient (set by OkhttpSetData at application
 * start) and creates requests on it.
 */
public class OkHttpUtils {

    /**
     * This must be set before any request executes, because OkHttpCall reads it at execute time
     * and not when the request is built.
     */
    private static OkHttpClient okHttpClient;

    public static void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Each call makes a new request; only the client is shared.
     */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
