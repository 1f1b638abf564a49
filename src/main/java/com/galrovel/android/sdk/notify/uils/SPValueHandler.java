/*
 * Reads and writes the notify SDK's state in the private preferences file galrovel_notify: a
 * first-launch flag, the last poll's time, status and failure count, a pending-report flag, and
 * the time of the last network-change poll. Each write calls commit, which saves synchronously
 * before returning.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored polling and reporting state. Before any poll is stored the last polling time reads as
 * -1 and the status as success; clearLastPollingData sets the time to 0, so the next alarm is due at
 * once.
 */
public class SPValueHandler {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("galrovel_notify", Context.MODE_PRIVATE);
	}

	public static boolean getFirstLaunch(Context context) {
		// Reads true until setFirstLaunch stores false.
		return sp(context).getBoolean("first_launch", true);
	}

	public static void setFirstLaunch(Context context, boolean firstLaunch) {
		sp(context).edit().putBoolean("first_launch", firstLaunch).commit();
	}

	public static long getLastPollingTime(Context context) {
		return sp(context).getLong("last_polling_time", -1);
	}

	public static boolean getLastPollingStatus(Context context) {
		return sp(context).getBoolean("last_polling_status", true);
	}

	public static int getPollingFailedNum(Context context) {
		return sp(context).getInt("polling_failed_num", 0);
	}

	/**
	 * All three polling values go through one editor and one commit, so they are stored together.
	 */
	public static void setLastPollingData(Context context, long time, boolean status, int failedNum) {
		sp(context).edit().putLong("last_polling_time", time).putBoolean("last_polling_status", status)
				.putInt("polling_failed_num", failedNum).commit();
	}

	public static void clearLastPollingData(Context context) {
		// Also resets the status to success and the failure count to 0.
		setLastPollingData(context, 0, true, 0);
	}

	public static boolean isEventReportNeeded(Context context) {
		// Defaults to false, so no report is pending until something sets the flag, as Reporter
		// does.
		return sp(context).getBoolean("event_report_needed", false);
	}

	public static void setEventReportNeeded(Context context, boolean needed) {
		sp(context).edit().putBoolean("event_report_needed", needed).commit();
	}

	public static long getLastNetChangePollingTime(Context context) {
		// Defaults to 0 before the first network-change poll is stored, unlike the -1 default of
		// the last polling time.
		return sp(context).getLong("last_net_change_polling_time", 0);
	}

	public static void setLastNetChangeAndPollingTime(Context context, long time) {
		sp(context).edit().putLong("last_net_change_polling_time", time).commit();
	}
}
