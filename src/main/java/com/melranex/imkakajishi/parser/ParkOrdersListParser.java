/*
 * Turns a response whose "data" field is a JSON array into an ArrayList of ParkOrder. Each element
 * is converted with JsonUtils.fromJson, and the list keeps the array's order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.ParkOrder;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkOrdersListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		// optJSONArray yields null when "data" is missing or not an array, so the method then
		// returns an empty list instead of null.
		JSONArray dataArray = obj.optJSONArray("data");
		ArrayList<ParkOrder> parkOrders = new ArrayList<ParkOrder>();

		if (dataArray != null) {
			int length = dataArray.length();
			for (int i = 0; i < length; i++) {
				String itemJson = dataArray.getString(i);
				ParkOrder parkOrder = JsonUtils.fromJson(itemJson, ParkOrder.class);
				parkOrders.add(parkOrder);
			}
		}

		return parkOrders;
	}

}
