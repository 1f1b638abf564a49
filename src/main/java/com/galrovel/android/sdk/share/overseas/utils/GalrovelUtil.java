package com.galrovel.android.sdk.share.overseas.utils;

/**
 * The share SDK's debug switch: while it is on, each request and its answer are logged.
 */
public class GalrovelUtil {
	static boolean debug = false;

	public static void setDebug(boolean debug) {
		GalrovelUtil.debug = debug;
	}
}
