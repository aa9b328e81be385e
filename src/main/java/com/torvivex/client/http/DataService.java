package com.torvivex.client.http;

import com.torvivex.client.util.JsonUtil;

import java.util.HashMap;

/**
 * Posts a form and reads the JSON answer into a bean.
 */
public class DataService {

	/**
	 * The answer as an instance of clazz; null when the request or the parse fails.
	 */
	public static Object postData(String url, Class<?> clazz, HashMap<String, String> params) {
		// postData already returns null for a failed request or any non-200 status.
		String response = HttpDataUtil.postData(url, params);
		if (response == null) {
			return null;
		}
		// A JSON answer that cannot be parsed into clazz also yields null.
		return JsonUtil.parseJson2Object(response, clazz);
	}
}
