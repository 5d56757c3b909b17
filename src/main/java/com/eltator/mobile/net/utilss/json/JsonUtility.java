package com.eltator.mobile.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses server JSON into model objects.
 */
public class JsonUtility {

    /**
     * A Gson instance can be shared between threads, so one serves every call.
     */
    private static final Gson gson = new Gson();

    /** An object of the given type filled from the JSON text. */
    public static Object createStrongObjectFromJSON(Type type, String json) {
        // Null or empty text gives null; text that is not valid JSON throws.
        return gson.fromJson(json, type);
    }
}
