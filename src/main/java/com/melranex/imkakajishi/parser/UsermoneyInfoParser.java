/*
 * Converts the object under a response's "data" key into a single Usermoney by passing its JSON
 * text to JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Usermoney;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UsermoneyInfoParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);

        JSONObject dataObj = obj.optJSONObject("data");
        // The data object is written back to a string because fromJson takes text, so "data" has
        // to be present as an object.
        String dataJson = dataObj.toString();

        Usermoney usermoney = JsonUtils.fromJson(dataJson, Usermoney.class);
        return usermoney;
    }
}
