package com.galrovel.android.sdk.share.overseas.utils;

import android.content.Context;

/**
 * The game id and channel, from the string resources galrovel_game_id and galrovel_channel that ship
 * with the app; "" where one is missing.
 */
public class ConfigValueHandler {
	public static String getGameID(Context context) {
		return getString(context, "galrovel_game_id");
	}

	public static String getChannel(Context context) {
		return getString(context, "galrovel_channel");
	}

	private static String getString(Context context, String name) {
		int id = IdentifierGetter.getStringIdentifier(context, name);
		return id == 0 ? "" : context.getString(id);
	}
}
