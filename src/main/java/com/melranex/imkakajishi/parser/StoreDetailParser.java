/*
 * Maps the object under a response's "data" field to a single Store by handing its JSON text to
 * JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Store;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);

        JSONObject dataObj = obj.optJSONObject("data");
        // fromJson takes a string, so the data object is serialized again, and an object under
        // "data" is required.
        String dataJson = dataObj.toString();

        Store store = JsonUtils.fromJson(dataJson, Store.class);

        return store;
    }

}
