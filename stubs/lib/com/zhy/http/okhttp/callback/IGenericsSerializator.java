// Stand-in for the okhttputils library (com.zhy.http.okhttp): turns a reply body into an object.
package com.zhy.http.okhttp.callback;

import java.lang.reflect.Type;

public interface IGenericsSerializator {
    <T> T transform(String response, Type type);
}
