/*
 * Returns the whole response body decoded as text, or null when the response carries no body.
 */
package com.eltator.http.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response body as text.
 */
public class StringConvert {

    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        return body.string();
    }
}
