/*
 * Builds a LoginResponse from the top-level "success" and "message" fields and, when present, a
 * DUserInfo deserialised from "data". A failed login therefore still yields a response object with
 * its message.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.model.LoginResponse;
import com.melranex.imkakajishi.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		LoginResponse loginResponse = new LoginResponse();
		JSONObject obj = new JSONObject(jsonString);
		// optBoolean yields false when "success" is absent, so such a reply reads as a failure.
		loginResponse.setCode(obj.optBoolean("success"));
		loginResponse.setMsg(obj.optString("message"));
		// The user object is read when the response holds a JSON object under "data".
		JSONObject dataObj = obj.optJSONObject("data");
		if (dataObj != null) {
			String json = dataObj.toString();
			DUserInfo dUserInfo = JsonUtils.fromJson(json,DUserInfo.class);
			loginResponse.setdUserInfo(dUserInfo);
		}
		return loginResponse;
	}

}
