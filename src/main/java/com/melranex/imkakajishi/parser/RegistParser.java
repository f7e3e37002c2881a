/*
 * Builds a RegistInfo from a response. "success" becomes the code flag and "message" the text, and
 * when a data object exists its "userid" is wrapped in a USERID.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.RegistInfo;
import com.melranex.imkakajishi.model.USERID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {

        RegistInfo info=new RegistInfo();

		JSONObject obj=new JSONObject(jsonString);
        info.setCode(obj.optBoolean("success"));
        info.setMsg(obj.optString("message"));
        JSONObject object=obj.optJSONObject("data");
        // With no data object, the info still returns with code and message set, and no USERID is
        // attached.
        if (object == null) {
            return info;
        }
        USERID uid=new USERID();
        // optInt gives 0 when "userid" is absent or not numeric.
        uid.setUserid(object.optInt("userid"));
        info.setData(uid);
		return info;
	}
}
