/*
 * Converts the object under a response's "data" key into a single RenzhengStatus through
 * JsonUtils.fromJson.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.RenzhengStatus;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RenzhengStatusInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);

        JSONObject dataObj = obj.optJSONObject("data");
        // fromJson takes a JSON string, so the data object is written back out as text; the
        // response must hold an object under "data".
        String dataJson = dataObj.toString();

        RenzhengStatus renzhengStatus = JsonUtils.fromJson(dataJson, RenzhengStatus.class);

		return renzhengStatus;
	}

}
