/*
 * Converts the data object of a response into a ChuxingOrderStatus and reads no other top-level
 * field.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ChuxingOrderStatus;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuxingOrderStatusInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        ChuxingOrderStatus _Jishi = null;
        JSONObject obj = new JSONObject(content);
        JSONObject dataObj = obj.optJSONObject("data");
        // Serializing data back to text lets JsonUtils.fromJson map just that subtree onto the
        // model class.
        String json = dataObj.toString();
        _Jishi = JsonUtils.fromJson(json, ChuxingOrderStatus.class);
        return _Jishi;
    }
}
