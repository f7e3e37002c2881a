/*
 * Converts only the data object of a response into a DriverInfo; any success flag is ignored.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.DriverInfo;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        DriverInfo _data = null;
        JSONObject obj = new JSONObject(content);
        JSONObject dataObj = obj.optJSONObject("data");
        // The data subtree is serialized again so that fromJson maps it onto DriverInfo alone.
        String json = dataObj.toString();
        _data = JsonUtils.fromJson(json, DriverInfo.class);
        return _data;
    }
}
