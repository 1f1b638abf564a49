package com.galrovel.android.sdk.share.utils;

/**
 * Each share channel's button image and title in the share dialog.
 */
public class ShareConfigHandler {
	public static String getDrawableName(String channel) {
		return "galrovel_share_" + channel;
	}

	public static String getTitle(String channel) {
		return channel;
	}
}
