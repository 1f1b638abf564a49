package com.galrovel.android.sdk.share.overseas.utils;

import org.json.JSONObject;

public class JSONParser {
	/**
	 * The parsed object, or null where the text is no JSON object.
	 */
	public static JSONObject buildJSON(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The value under key as a string; a missing key, or no object, reads as "null".
	 */
	public static String getValueFromJSONObject(JSONObject json, String key) {
		return json == null ? "null" : json.optString(key, "null");
	}

	public static JSONObject getJSONObjectFromJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}
}
