/*
 * Builds a list of Message from the data array of a response, with one entry per element in array
 * order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Message;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageListParser extends BaseParser {

    @Override
    protected Object parseDataContent(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        JSONArray arrayObj = obj.optJSONArray("data");
        // When data is absent or not an array, this returns an empty list, never null.
        ArrayList<Message> DataLists = new ArrayList<Message>();
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // Each element is read as JSON text, so every object element goes through fromJson
                // on its own.
                String json = arrayObj.getString(i);
                Message _Data = JsonUtils.fromJson(json, Message.class);
                DataLists.add(_Data);
            }
        }
        return DataLists;
    }
}
