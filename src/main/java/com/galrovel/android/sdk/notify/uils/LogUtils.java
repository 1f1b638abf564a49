/*
 * Passes tagged messages to android.util.Log at debug, verbose or info level.
 */
package com.galrovel.android.sdk.notify.uils;

import android.util.Log;

public class LogUtils {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
