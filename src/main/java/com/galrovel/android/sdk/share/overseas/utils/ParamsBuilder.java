package com.galrovel.android.sdk.share.overseas.utils;

public class ParamsBuilder {
	/**
	 * "&k1=v1&k2=v2": each pair behind its own "&", so callers drop the first character.
	 */
	public static String buildGetParams(String[] keys, String[] values) {
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			params.append('&').append(keys[i]).append('=').append(values[i]);
		}
		return params.toString();
	}
}
