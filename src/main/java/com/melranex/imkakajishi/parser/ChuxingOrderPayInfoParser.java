/*
 * Converts the data object of a response into a ChuxingOrderPay; no other top-level field,
 * including any success flag, is read.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ChuxingOrderPay;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuxingOrderPayInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        ChuxingOrderPay _Jishi = null;
        JSONObject obj = new JSONObject(content);
        JSONObject dataObj = obj.optJSONObject("data");
        // The data object is serialized back to text so that JsonUtils can map it by class.
        String json = dataObj.toString();
        _Jishi = JsonUtils.fromJson(json, ChuxingOrderPay.class);
        return _Jishi;
    }
}
