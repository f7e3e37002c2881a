/*
 * Builds an ArrayList of Variety from the array under "data" by copying fields by hand rather than
 * through JsonUtils. Each element's "id", "pid", "name" and "index" map to varietyId, petId, name
 * and index.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Variety;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VarietyParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		ArrayList<Variety> varieties = new ArrayList<Variety>();
		JSONObject object = new JSONObject(jsonString);
		JSONArray dataArray = object.optJSONArray("data");
		// A missing or non-array "data" gives length 0, so the loop never reads dataArray and an
		// empty list is returned.
		int length = dataArray == null ? 0 : dataArray.length();
		for (int i = 0; i < length; ++i) {
			// getJSONObject throws JSONException for an element that is not an object, and that
			// exception leaves this method as its signature allows.
			JSONObject unit = dataArray.getJSONObject(i);
			Variety variety = new Variety();
			// optInt falls back to 0 for a missing or non-numeric id or pid.
			variety.setVarietyId(unit.optInt("id"));
			variety.setPetId(unit.optInt("pid"));
			variety.setName(unit.optString("name"));
			variety.setIndex(unit.optString("index"));
			varieties.add(variety);
		}

		return varieties;
	}
}
