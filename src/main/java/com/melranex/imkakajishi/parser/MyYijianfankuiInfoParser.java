/*
 * Deserialises the response's "data" object into a YIjianfankui through JsonUtils.fromJson. "data"
 * has to be a JSON object, because its toString is invoked directly.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.YIjianfankui;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyYijianfankuiInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONObject dataObj = obj.optJSONObject("data");
		String json = dataObj.toString();
		YIjianfankui yIjianfankui = JsonUtils.fromJson(json,YIjianfankui.class);
		return yIjianfankui;
	}

}
