/*
 * All three methods use one shared Gson for every call.
 */
package com.norbemex.library.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to beans and back, through one shared Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        return GSON.fromJson(json, clz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromArrayJson(String json, Class<T> clz) {
        // getParameterized builds the type List<clz>, so Gson makes each element a clz; the cast
        // is unchecked because that Type carries no compile-time element type.
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clz).getType());
    }
}
