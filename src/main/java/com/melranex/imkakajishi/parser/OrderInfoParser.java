/*
 * Turns the response's "data" object into an Order via JsonUtils.fromJson. "data" must be a JSON
 * object, since its toString is called directly.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Order;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONObject dataObj = obj.optJSONObject("data");
		String json = dataObj.toString();
		Order order = JsonUtils.fromJson(json,Order.class);
		return order;
	}

}
