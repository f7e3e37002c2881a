// Stand-in for the okhttputils library (com.zhy.http.okhttp): the JSON serializator, over gson.
package com.zhy.http.okhttp.callback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonGenericsSerializator implements IGenericsSerializator {
    private final Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Type type) {
        return gson.fromJson(response, type);
    }
}
