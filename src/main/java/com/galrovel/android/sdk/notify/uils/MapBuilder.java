/*
 * Builds a map from parallel key and value arrays.
 */
package com.galrovel.android.sdk.notify.uils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	/**
	 * keys[i] to values[i], for each key.
	 */
	public static Map<String, String> buildMap(String[] keys, String[] values) {
		Map<String, String> map = new HashMap<String, String>();
		// A repeated key keeps its last value; a values array shorter than keys throws.
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
