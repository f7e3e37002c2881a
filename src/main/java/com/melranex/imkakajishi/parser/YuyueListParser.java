/*
 * Builds an ArrayList of Yuyue from the array under a response's "data" field, converting each
 * element through JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Yuyue;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		ArrayList<Yuyue> yuyues = new ArrayList<Yuyue>();

		// Without an array under "data" the loop is skipped, so an empty list is returned instead
		// of null.
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				// Elements are passed to fromJson as JSON text one by one, keeping array order.
				String itemJson = arrayObj.getString(i);
				Yuyue yuyue = JsonUtils.fromJson(itemJson, Yuyue.class);
				yuyues.add(yuyue);
			}
		}

		return yuyues;
	}
}
