/*
 * Parses a response whose "data" field is an array of shop entries into an ArrayList of Shanghu,
 * converting each element with JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Shanghu;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaListParser extends BaseParser {

    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);
        JSONArray arrayObj = obj.optJSONArray("data");
        ArrayList<Shanghu> stores = new ArrayList<Shanghu>();

        // If "data" is absent or not an array, the loop is skipped and an empty list is returned.
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // Each element is read as text for fromJson, and indices keep their order, so a
                // three-element array yields three Shanghu at positions 0 to 2.
                String itemJson = arrayObj.getString(i);
                Shanghu store = JsonUtils.fromJson(itemJson, Shanghu.class);
                stores.add(store);
            }
        }

        return stores;
    }

}
