/*
 * Parses the array under a response's "data" field into an ArrayList of WalletInfo, converting
 * each element with JsonUtils.fromJson in array order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.WalletInfo;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		ArrayList<WalletInfo> stores = new ArrayList<WalletInfo>();

		// When "data" is missing or not an array, the loop is skipped and an empty list comes back
		// rather than null.
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				// Elements are read as JSON text by index, so a four-element array yields four
				// WalletInfo in the same order.
				String itemJson = arrayObj.getString(i);
				WalletInfo wallet = JsonUtils.fromJson(itemJson, WalletInfo.class);
				stores.add(wallet);
			}
		}

		return stores;
	}
}
