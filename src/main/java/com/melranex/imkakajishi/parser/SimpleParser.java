/*
 * Returns the raw response text with no JSON handling. A null stream or a failed read gives null,
 * and the stream is closed before returning.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.network.HttpUtil;
import com.melranex.imkakajishi.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 简单解析器，返回类型为：String类型
 */
public class SimpleParser implements IParser {
    public static final String TAG = "SimpleParser";

    @Override
    public Object parse(InputStream in) {
        String json = null;
        if (in == null) {
            return json;
        }

        try {

            json = HttpUtil.inputStream2String(in);
            LogUtil.d(TAG, json);

        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        } finally {
            // The stream is closed here after both success and failure, so it cannot be read again
            // after parse.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        }
        return json;
    }

}
