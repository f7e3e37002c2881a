/*
 * Converts the object under a response's "data" field into one Zhuangyou through
 * JsonUtils.fromJson, or returns null when there is no such object.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Zhuangyou;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuangyouquanParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);

        JSONObject dataObj = obj.optJSONObject("data");
        // optJSONObject yields null for a missing or non-object "data", and that null is returned
        // instead of being serialized, so callers must handle a null result.
        if (dataObj == null) {
            return null;
        }
        String dataJson = dataObj.toString();

        Zhuangyou zhuangyou = JsonUtils.fromJson(dataJson, Zhuangyou.class);
        return zhuangyou;
    }
}
