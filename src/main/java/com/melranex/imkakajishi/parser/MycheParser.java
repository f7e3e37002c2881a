/*
 * Builds a list of Wodeche by copying id, content, addtime, day and time from each object in the
 * response's "data" array, keeping array order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Wodeche;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MycheParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		ArrayList<Wodeche> feeds = new ArrayList<Wodeche>();
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		// An absent or non-array "data" returns an empty list.
		if (arrayObj != null) {
			int size = arrayObj.length();
			for (int i = 0; i < size; i++) {
				Wodeche wodeche = new Wodeche();
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the whole list.
				JSONObject mycheObj = arrayObj.getJSONObject(i);
				// optInt turns a missing id into 0.
				wodeche.setId(mycheObj.optInt("id"));
				wodeche.setContent(mycheObj.optString("content"));
				wodeche.setAddtime(mycheObj.optString("addtime"));
				wodeche.setDay(mycheObj.optString("day"));
				wodeche.setTime(mycheObj.optString("time"));
				feeds.add(wodeche);
			}
		}
		return feeds;
	}

}
