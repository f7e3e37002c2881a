/*
 * Maps each object in the response's "data" array to a Comment by copying named fields one by one,
 * and returns the comments in array order.
 */
package com.melranex.imkakajishi.parser;

import com.melranex.imkakajishi.model.Comment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		ArrayList<Comment> response = new ArrayList<Comment>();
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		// "data" must be an array here, because length() is called directly on what optJSONArray
		// returns.
		int length = arrayObj.length();
		ArrayList<Comment> comments = new ArrayList<Comment>();
		for (int i = 0; i < length; i++) {
			// The cast requires every element to be a JSON object, or a ClassCastException ends
			// parsing.
			JSONObject item = (JSONObject) arrayObj.get(i);
			Comment comment = new Comment();
			comment.setComment_id(item.optString("comment_id"));
			comment.setComment_txt(item.optString("comment_txt"));
			// Appending "000" makes the numeric text 1000 times larger, so "1500" becomes
			// "1500000", and an absent field becomes "000".
			comment.setCreate_time(item.optString("create_time") + "000");
			comment.setDelete(item.optBoolean("delete"));
			comment.setNickname(item.optString("nickname"));
			comment.setPost_time_friend(item.optString("post_time_friend"));
			comment.setUser_avatar(item.optString("user_avatar"));
			comment.setShare_id(item.optString("share_id"));
			comment.setUser_id(item.optString("user_id"));
			response.add(comment);
		}

		return response;
	}

}
