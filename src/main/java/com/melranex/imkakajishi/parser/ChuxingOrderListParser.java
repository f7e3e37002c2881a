/*
 * Builds a list of ChuxingOrder from the data array of a response, converting each element in
 * array order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChuxingOrderListParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        JSONArray arrayObj = obj.optJSONArray("data");
        // The list is returned even when data is absent or not an array, so that case yields an
        // empty list rather than null.
        ArrayList<ChuxingOrder> stores = new ArrayList<ChuxingOrder>();
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // getString gives each element as JSON text, which fromJson then maps onto
                // ChuxingOrder one at a time.
                String json = arrayObj.getString(i);
                ChuxingOrder _ChuxingOrder = JsonUtils.fromJson(json,
                        ChuxingOrder.class);
                stores.add(_ChuxingOrder);
            }
        }
        return stores;
    }
}
