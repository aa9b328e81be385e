package com.torvivex.client.util;

import com.google.gson.Gson;

/**
 * JSON to bean conversion through Gson.
 */
public class JsonUtil {

	/**
	 * One Gson instance is shared. Gson is thread-safe, so concurrent parses may use it.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * The JSON text as an instance of clazz; null for null or unparseable text.
	 */
	public static Object parseJson2Object(String json, Class<?> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
