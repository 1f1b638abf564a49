package com.galrovel.android.sdk.notify.uils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser extends com.galrovel.android.sdk.share.overseas.utils.JSONParser {
	/**
	 * The "data" array of a server answer, or null where it has none.
	 */
	public static JSONArray getDataJSONArray(JSONObject json) {
		return json == null ? null : json.optJSONArray("data");
	}

	/**
	 * The values under keys of the object at index i; a missing key reads as "null".
	 */
	public static String[] getValuesFromJSONArray(JSONArray array, String[] keys, int i) {
		JSONObject item = array.optJSONObject(i);
		String[] values = new String[keys.length];
		for (int k = 0; k < keys.length; k++) {
			values[k] = getValueFromJSONObject(item, keys[k]);
		}
		return values;
	}
}
