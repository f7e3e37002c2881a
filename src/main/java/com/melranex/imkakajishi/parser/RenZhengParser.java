/*
 * Maps the object under a response's "data" field to one RenZheng by passing its JSON text to
 * JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.RenZheng;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		
		JSONObject obj = new JSONObject(jsonString);
		
		JSONObject dataObj = obj.optJSONObject("data");
		// The data object is serialized again because fromJson takes text, so a data object is
		// required here.
		String dataJson = dataObj.toString();

        RenZheng renZheng = JsonUtils.fromJson(dataJson, RenZheng.class);

		return renZheng;
	}

}
