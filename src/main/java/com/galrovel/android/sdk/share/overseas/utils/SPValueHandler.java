/*
 * Keeps the share SDK's uids and last messages in the private preferences file galrovel_share,
 * apart from the notify SDK's galrovel_notify. Every write goes through set, which commits before
 * returning.
 */
package com.galrovel.android.sdk.share.overseas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored share state: an unset uid reads as "", an unset message as the string "null".
 */
public class SPValueHandler {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("galrovel_share", Context.MODE_PRIVATE);
	}

	private static void set(Context context, String key, String value) {
		// commit saves synchronously, so the next read already sees the value.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getGalrovelUid(Context context) {
		return sp(context).getString("galrovel_uid", "");
	}

	/**
	 * A null uid is stored as "", matching the unset default; the other setters store their value
	 * as given.
	 */
	public static void setGalrovelUid(Context context, String uid) {
		set(context, "galrovel_uid", uid == null ? "" : uid);
	}

	public static String getShareUid(Context context) {
		return sp(context).getString("share_uid", "");
	}

	public static void setShareUid(Context context, String uid) {
		set(context, "share_uid", uid);
	}

	public static String getShareMessage(Context context) {
		// The default is the four-letter string "null", not a null reference, the same text
		// JSONParser returns for a missing key.
		return sp(context).getString("share_message", "null");
	}

	public static void setShareMessage(Context context, String message) {
		set(context, "share_message", message);
	}

	public static String getShareLinkMessage(Context context) {
		return sp(context).getString("share_link_message", "null");
	}

	public static void setShareLinkMessage(Context context, String message) {
		set(context, "share_link_message", message);
	}
}
