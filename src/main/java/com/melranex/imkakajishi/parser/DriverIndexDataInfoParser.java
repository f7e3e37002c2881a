/*
 * Maps the data object of a response onto DriverIndexData only when the top-level success flag is
 * true, and otherwise returns null.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.DriverIndexData;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverIndexDataInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        DriverIndexData _Jishi = null;
        JSONObject obj = new JSONObject(content);
        // optBoolean counts a missing success key as false, which gives null.
        if (obj.optBoolean("success")) {
            JSONObject dataObj = obj.optJSONObject("data");
            String json = dataObj.toString();
            _Jishi = JsonUtils.fromJson(json, DriverIndexData.class);
        }
        return _Jishi;
    }
}
