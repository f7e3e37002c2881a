/*
 * Collects NewBaojia objects from the response's "data" array, deserialising each element on its
 * own with JsonUtils.fromJson and keeping array order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.NewBaojia;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBaojiaListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		ArrayList<NewBaojia> baojias = new ArrayList<NewBaojia>();
		// When "data" is missing or not an array, an empty list is returned rather than null.
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				NewBaojia baojia = JsonUtils
						.fromJson(json, NewBaojia.class);
				baojias.add(baojia);
			}
		}
		return baojias;
	}

}
