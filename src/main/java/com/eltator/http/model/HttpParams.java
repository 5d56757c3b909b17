package com.eltator.http.model;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Request parameters: text values (sent form-encoded) and files (which make the request
 * multipart). A key put again replaces its value; a null value is not sent.
 */
public class HttpParams {

    /**
     * Insertion order is kept, so parameters go out in the order first put. A key put again keeps
     * its first position.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    /**
     * Merges another set in; its keys replace equal keys here. Null adds nothing.
     */
    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    /**
     * Sent as decimal text, so 1001 goes out as "1001".
     */
    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    /**
     * A key may hold both a text value and a file, since the two maps are separate. In multipart
     * both are sent.
     */
    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParamsMap.put(key, file);
        }
    }
}
