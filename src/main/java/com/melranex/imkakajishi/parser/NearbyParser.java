/*
 * Wraps the reply in a NearbyResponse. The status comes from "success" and "message", and each
 * object in the "data" array becomes one Pet, filled field by field.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.NearbyResponse;
import com.melranex.imkakajishi.model.Pet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		NearbyResponse response = new NearbyResponse();
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		// "data" must be an array here, because length() is called directly on the result of
		// optJSONArray.
		int length = arrayObj.length();
		response.setCode(obj.optBoolean("success"));
		response.setMsg(obj.optString("message"));
		ArrayList<Pet> pets = new ArrayList<Pet>();
		for (int i = 0; i < length; i++) {
			// The cast requires each element to be a JSON object.
			JSONObject item = (JSONObject) arrayObj.get(i);
			Pet pet = new Pet();
			pet.setName(item.optString("nickname"));
			pet.setGender(item.optString("gender"));
			// Both pid and uid come from "userid". A missing value becomes 0 and so the string
			// "0".
			pet.setPid(item.optInt("userid") + "");
			pet.setUid(item.optInt("userid") + "");
			pet.setJid(item.optString("IMusername"));
			pet.setBirthday(item.optString("birthday"));
			pet.setProfile_url(item.optString("profile_image_url"));
			pet.setLast_time(item.optString("last_date"));
			pet.setIsFollowing(item.optInt("isfollow"));
			pet.setDistance(item.optString("distance"));
			pet.setAddress(item.optString("address"));
			pet.setSignature(item.optString("signature"));
			pet.setChatuseranme(item.optString("chatusername"));
			pets.add(pet);
		}
		response.setPets(pets);
		return response;
	}

}
