/*
 * Converts only the data object of a response into a DUserInfo; no success flag is checked.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DUserInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        DUserInfo _data = null;
        JSONObject obj = new JSONObject(content);
        JSONObject dataObj = obj.optJSONObject("data");
        // data is turned back into JSON text because fromJson takes a string and a target class.
        String json = dataObj.toString();
        _data = JsonUtils.fromJson(json, DUserInfo.class);
        return _data;
    }
}
