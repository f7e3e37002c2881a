/*
 * Builds an ArrayList of Shoucang from the array under a response's "data" field, converting each
 * element with JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Shoucang;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoucangListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		// optJSONArray returns null for a missing or non-array "data", which leaves the list empty
		// instead of null.
		JSONArray arrayObj = obj.optJSONArray("data");
		ArrayList<Shoucang> shoucangs = new ArrayList<Shoucang>();

		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				// Elements are taken as JSON text in index order, so list order matches the
				// response.
				String itemJson = arrayObj.getString(i);
				Shoucang shoucang = JsonUtils.fromJson(itemJson, Shoucang.class);
				shoucangs.add(shoucang);
			}
		}

		return shoucangs;
	}

}
