/*
 * Builds a list of ParkOrder from the response's "data" array by deserialising each element's JSON
 * text with JsonUtils.fromJson, keeping the server's order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ParkOrder;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkOrderListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		ArrayList<ParkOrder> stores = new ArrayList<ParkOrder>();
		// A missing or non-array "data" skips the loop, so an empty list comes back instead of
		// null.
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				ParkOrder parkOrder = JsonUtils
						.fromJson(json, ParkOrder.class);
				stores.add(parkOrder);
			}
		}
		return stores;
	}

}
