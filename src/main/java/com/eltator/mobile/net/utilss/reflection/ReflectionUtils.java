package com.eltator.mobile.net.utilss.reflection;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Resolves the type a JSON reply is parsed into.
 */
public class ReflectionUtils {

    /** The full type for a class or a parameterized type, as JsonUtility expects it. */
    public static Type discoverType(Type type) {
        // A plain class comes back as itself; a parameterized type keeps its arguments.
        return TypeToken.get(type).getType();
    }
}
