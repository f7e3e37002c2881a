/*
 * Turns the array under a response's "data" field into an ArrayList of YIjianfankui feedback
 * entries, each converted with JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.YIjianfankui;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YijianfankuiListParser extends BaseParser{
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		// optJSONArray gives null for an absent or non-array "data", and the null check then
		// leaves the returned list empty.
		JSONArray arrayObj = obj.optJSONArray("data");
		ArrayList<YIjianfankui> feedbacks = new ArrayList<YIjianfankui>();

		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				// Each element is taken as JSON text in index order, so the list keeps the
				// response's ordering.
				String itemJson = arrayObj.getString(i);
				YIjianfankui feedback = JsonUtils.fromJson(itemJson, YIjianfankui.class);
				feedbacks.add(feedback);
			}
		}

		return feedbacks;
	}
}
