/*
 * Maps the object under a response's "data" field to a single Yuyue by giving its JSON text to
 * JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Yuyue;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YuyueParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);

        JSONObject dataObj = obj.optJSONObject("data");
        // fromJson takes a string, so the data object is serialized again; an object under "data"
        // is required here.
        String dataJson = dataObj.toString();

        Yuyue yuyue = JsonUtils.fromJson(dataJson, Yuyue.class);

        return yuyue;
    }
}
