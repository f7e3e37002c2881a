/*
 * Reads the object under a response's "data" field and maps it to a single ParkSpace through
 * JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ParkSpace;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkSpaceInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);
        JSONObject dataObj = obj.optJSONObject("data");
        // The data object is turned back into JSON text because fromJson takes a string, so the
        // response must carry an object under "data".
        String dataJson = dataObj.toString();
        ParkSpace parkSpace = JsonUtils.fromJson(dataJson, ParkSpace.class);

        return parkSpace;
    }

}
