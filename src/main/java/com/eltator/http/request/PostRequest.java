/*
 * Builds one OkHttp POST from a URL, an optional tag and accumulated parameters, then hands it to
 * a private Call that enqueues it on the client held by OkHttpUtils. Parameters collect in one
 * HttpParams as the chain runs. buildRequest reads them only when execute is called, so every
 * params call must come first. The client must also be set in OkHttpUtils before execute, because
 * the call reads it at that moment.
 */
package com.eltator.http.request;

import com.eltator.http.OkHttpUtils;
import com.eltator.http.adapter.Call;
import com.eltator.http.cache.CacheMode;
import com.eltator.http.callback.AbsCallback;
import com.eltator.http.model.HttpParams;
import com.eltator.http.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST to one URL, built by chaining. Text parameters go form-encoded; once a file parameter is
 * present the request goes multipart. execute runs it on OkHttp's threads and reports there: the
 * converted body to onSuccess for a 2xx reply, anything else or an IO failure to onError, then
 * onFinish in every case. No cache is used: the cache key and mode are taken and left aside.
 */
public class PostRequest<T> {

    private final String url;
    private Object tag;
    private final HttpParams params = new HttpParams();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> cacheKey(String cacheKey) {
        return this;
    }

    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        // Merges another parameter set: its keys overwrite the ones already present here, and a
        // null set is ignored.
        this.params.put(params);
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Long values are stored as their decimal text, e.g. 1001 becomes "1001".
     */
    public PostRequest<T> params(String key, long value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public void execute(AbsCallback<? extends T> callback) {
        run(callback);
    }

    /**
     * Binding the wildcard to R lets one OkHttpCall be typed to the callback's exact result type.
     */
    private <R extends T> void run(AbsCallback<R> callback) {
        new OkHttpCall<R>(buildRequest()).execute(callback);
    }

    private Request buildRequest() {
        RequestBody body;
        // The body kind depends on files alone: with no file, even an empty parameter set yields
        // an empty form body.
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            // MultipartBody.FORM sends multipart/form-data, with the text parts first in insertion
            // order and the file parts after them.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : params.fileParamsMap.entrySet()) {
                File file = e.getValue();
                // The content type is guessed from the file name's extension, e.g. photo.png maps
                // to image/png; an unknown extension falls back to application/octet-stream.
                String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).tag(tag).post(body).build();
    }

    private static class OkHttpCall<R> implements Call<R> {

        private final Request request;

        OkHttpCall(Request request) {
            this.request = request;
        }

        @Override
        public void execute(final AbsCallback<R> callback) {
            // enqueue returns at once; the callback methods below run on an OkHttp worker thread,
            // not on the caller's thread.
            OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A network failure has no raw response, so the error carries code -1.
                    callback.onError(Response.<R>error(null, e));
                    callback.onFinish();
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response raw) {
                    try {
                        // isSuccessful means a status from 200 to 299. For any other status, e.g.
                        // 404, the body is closed unread and an IOException naming the status goes
                        // to onError.
                        if (!raw.isSuccessful()) {
                            raw.close();
                            callback.onError(Response.<R>error(raw,
                                    new IOException("HTTP " + raw.code() + " " + raw.message())));
                            // Returning inside the try still runs the finally block, so onFinish
                            // follows onError exactly once.
                            return;
                        }
                        R body;
                        try {
                            // Conversion failures, including a body that cannot be read, are
                            // reported through onError with the reply's status code instead of
                            // being thrown.
                            body = callback.convertResponse(raw);
                        } catch (Throwable t) {
                            raw.close();
                            callback.onError(Response.<R>error(raw, t));
                            return;
                        }
                        // Response.success keeps the status code but not the raw response. A
                        // Throwable thrown by onSuccess itself is not caught here, though onFinish
                        // still runs before it propagates.
                        callback.onSuccess(Response.success(body, raw));
                    } finally {
                        callback.onFinish();
                    }
                }
            });
        }
    }
}
