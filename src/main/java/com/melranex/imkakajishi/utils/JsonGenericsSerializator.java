package com.melranex.imkakajishi.utils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

import java.lang.reflect.Type;

/**
 * Turns a JSON reply into the type a GenericsCallback names, with gson.
 */
public class JsonGenericsSerializator implements IGenericsSerializator {
    private final Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Type type) {
        return gson.fromJson(response, type);
    }
}
