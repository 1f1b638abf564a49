package com.galrovel.android.sdk.share.overseas.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebParamsMapBuilder {
	/**
	 * The request for WebTaskHandler: the url under "url", then each parameter in order.
	 */
	public static Map<String, Object> buildParams(String url, String[] keys, String[] values) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("url", url);
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
