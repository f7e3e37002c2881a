/*
 * Reads the response's "data" object and maps it to a Baojiadan by passing its JSON text to
 * JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Baojiadan;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaojiadanInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONObject dataObj = obj.optJSONObject("data");
		// optJSONObject gives null when "data" is absent or is not an object, and that null is
		// returned as the result.
		if (dataObj == null) {
			return null;
		}
		String json = dataObj.toString();
		Baojiadan baojiadan = JsonUtils.fromJson(json,Baojiadan.class);
		return baojiadan;
	}
}
