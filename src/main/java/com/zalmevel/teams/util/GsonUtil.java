package com.zalmevel.teams.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson helpers: one object or a list of objects from JSON text, and back.
 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static Gson getGson() {
		return GSON;
	}

	public static <T> T getObject(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return GSON.fromJson(json, cls);
	}

	public static <T> ArrayList<T> getObjects(String json, Class<T> cls) {
		ArrayList<T> list = new ArrayList<>();
		if (json == null || json.length() == 0) {
			return list;
		}
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		for (JsonElement element : array) {
			list.add(GSON.fromJson(element, cls));
		}
		return list;
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
