/*
 * Formats times for display as text.
 */
package com.galrovel.android.sdk.notify.uils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
	/**
	 * A point in time: "yyyy-MM-dd HH:mm:ss".
	 */
	public static String format1(long time) {
		// Uses the device's default time zone; Locale.US keeps the digits Western.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	/**
	 * A duration: "4小时0分0秒".
	 */
	public static String format2(long duration) {
		long seconds = duration / 1000;
		// Example: 3725000 ms is 3725 s, giving 1小时2分5秒; hours keep growing past 24.
		return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
	}
}
