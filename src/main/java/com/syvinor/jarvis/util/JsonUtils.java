package com.syvinor.jarvis.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson in one call; a list type comes back as an ArrayList.
 */
public class JsonUtils {

    public static Object getObject(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
