package com.zalmevel.teams.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Text of a speech recognition result: the words ("ws"), each with its best candidate ("cw"
 * first "w"), joined.
 */
public class JsonParser {

	public static String parseGrammarResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).getString("w"));
				}
			}
		} catch (Exception e) {
			WLog.e("JsonParser", "parseGrammarResult: " + e.getMessage());
		}
		return ret.toString();
	}
}
