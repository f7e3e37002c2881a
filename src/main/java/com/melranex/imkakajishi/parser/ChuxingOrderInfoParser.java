/*
 * Converts the data object of a response into a ChuxingOrder and ignores every other top-level
 * field.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuxingOrderInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        ChuxingOrder _Jishi = null;
        JSONObject obj = new JSONObject(content);
        JSONObject dataObj = obj.optJSONObject("data");
        // optJSONObject returns null when data is absent or is not an object, and that case
        // returns null; the success flag is never read.
        if (dataObj == null) {
            return _Jishi;
        }
        String json = dataObj.toString();
        _Jishi = JsonUtils.fromJson(json, ChuxingOrder.class);
        return _Jishi;
    }
}
