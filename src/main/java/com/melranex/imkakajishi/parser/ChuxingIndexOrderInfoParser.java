/*
 * Maps a response onto ChuxingOrderIndex, returning null unless the top-level success flag is
 * true.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ChuxingOrderIndex;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuxingIndexOrderInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        ChuxingOrderIndex _Jishi = null;
        JSONObject obj = new JSONObject(content);
        // optBoolean treats an absent success key as false, so such a response also gives null;
        // otherwise only the data object is converted.
        if (obj.optBoolean("success")) {
            JSONObject dataObj = obj.optJSONObject("data");
            String json = dataObj.toString();
            _Jishi = JsonUtils.fromJson(json, ChuxingOrderIndex.class);
        }
        return _Jishi;
    }
}
