package com.eltator.http.callback;

import com.eltator.http.convert.StringConvert;

/**
 * A callback whose result is the reply body as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

    private StringConvert convert = new StringConvert();

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        String s = convert.convertResponse(response);
        // The response is closed once read, so nothing may read it again after this converter.
        response.close();
        return s;
    }
}
