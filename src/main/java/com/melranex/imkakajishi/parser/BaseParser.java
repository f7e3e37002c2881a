/*
 * Reads a whole response stream as text, logs it, and passes non-empty text to parseDataContent,
 * which subclasses override to pick out part of the JSON; the default maps the full text onto the
 * type held in classType. The stream is closed on every path, and read or JSON errors are logged
 * so that parse returns null for them.
 */
package com.melranex.imkakajishi.parser;

import android.text.TextUtils;

import com.melranex.imkakajishi.network.HttpUtil;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 默认实现，基类
 */
public class BaseParser implements IParser {
    public static final String TAG = "Parser";

    /**
     * Only the default parseDataContent reads this; with the no-argument constructor, set it
     * before calling parse.
     */
    private Class<?> classType;

    public BaseParser() {
    }

    public BaseParser(Class<?> type) {
        setClassType(type);
    }

    @Override
    public Object parse(InputStream is) {
        Object object = null;
        if (is == null) {
            return object;
        }
        try {
            // 解析basedata
            String jsonString = HttpUtil.inputStream2String(is);
            LogUtil.d(TAG, jsonString);
            // An empty body returns null without any JSON parsing being attempted.
            if (!TextUtils.isEmpty(jsonString)) {
                object = parseDataContent(jsonString);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString(), e);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString(), e);
        } finally {
            // Closing in finally releases the stream after both a successful and a failed read or
            // parse; a close failure is only logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.toString(), e);
                }
            }
        }

        return object;
    }

    protected Object parseDataContent(String content) throws JSONException {
        return JsonUtils.fromJson(content, getClassType());
    }

    public Class<?> getClassType() {
        return classType;
    }

    public void setClassType(Class<?> classType) {
        this.classType = classType;
    }
}
