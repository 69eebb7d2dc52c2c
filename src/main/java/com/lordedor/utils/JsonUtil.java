package com.lordedor.utils;

import com.google.gson.Gson;

/**
 * JSON text of an object (Gson field names).
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static String encode(Object object) {
		return GSON.toJson(object);
	}
}
