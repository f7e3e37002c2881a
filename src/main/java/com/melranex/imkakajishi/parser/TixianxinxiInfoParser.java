/*
 * Converts only the data object of a response into a Tixianxinxi and ignores the other top-level
 * fields.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Tixianxinxi;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianxinxiInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        Tixianxinxi _Jishi = null;
        JSONObject obj = new JSONObject(content);
        JSONObject dataObj = obj.optJSONObject("data");
        // data goes back to text because JsonUtils.fromJson works from a JSON string and a target
        // class.
        String json = dataObj.toString();
        _Jishi = JsonUtils.fromJson(json, Tixianxinxi.class);
        return _Jishi;
    }
}
