/*
 * Formats parallel key and value arrays as one bracketed log line.
 */
package com.galrovel.android.sdk.notify.uils;

public class LogInfoGenerator {
	/**
	 * "[k1:v1,k2:v2]"
	 */
	public static String generatorLogInfo(String[] keys, Object[] values) {
		StringBuilder info = new StringBuilder("[");
		// values must be at least as long as keys; for example, keys [a, b] with values [1, 2]
		// give [a:1,b:2].
		for (int i = 0; i < keys.length; i++) {
			info.append(i == 0 ? "" : ",").append(keys[i]).append(':').append(values[i]);
		}
		return info.append(']').toString();
	}
}
