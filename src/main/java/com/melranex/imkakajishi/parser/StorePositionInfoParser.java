/*
 * Reads the object under a response's "data" field and converts it to one StorePosition with
 * JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.StorePosition;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePositionInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);

		JSONObject dataObj = obj.optJSONObject("data");
		// fromJson needs JSON text, so the data object is serialized again; the response must
		// contain an object under "data".
		String dataJson = dataObj.toString();

		StorePosition storePosition = JsonUtils.fromJson(dataJson, StorePosition.class);
		return storePosition;
	}
}
