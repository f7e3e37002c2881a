/*
 * Deserialises the response's "data" object into an OrderBaojiadan with JsonUtils.fromJson. "data"
 * must be a JSON object, because its toString is called directly.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.OrderBaojiadan;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBaojiadanInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONObject dataObj = obj.optJSONObject("data");
		String json = dataObj.toString();
		OrderBaojiadan orderBaojiadan = JsonUtils.fromJson(json,OrderBaojiadan.class);
		return orderBaojiadan;
	}

}
