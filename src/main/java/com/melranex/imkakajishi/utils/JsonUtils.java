/*
 * Wraps one shared Gson instance. Both fromJson overloads catch JsonParseException, log it through
 * LogUtil.e with its stack trace and return null, so callers must test the result for null instead
 * of catching anything.
 */
package com.melranex.imkakajishi.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON helper over gson. fromJson returns null for text that is not valid JSON for the type.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            LogUtil.e(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * Use this overload for generic targets, such as a list of a model type, which a Class object
     * cannot describe.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            LogUtil.e(TAG, e.toString(), e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
