/*
 * Converts each element of the response's "data" array into a Daiban with JsonUtils.fromJson and
 * returns them in order in a list.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Daiban;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaibanListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		ArrayList<Daiban> stores = new ArrayList<Daiban>();
		// An absent or non-array "data" leaves the list empty, never null.
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				Daiban daiban = JsonUtils
						.fromJson(json, Daiban.class);
				stores.add(daiban);
			}
		}
		return stores;
	}

}
