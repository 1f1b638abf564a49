/*
 * Each typed helper passes its resource type to getIdentifier, so a name that exists only under
 * another type still gives 0.
 */
package com.galrovel.android.sdk.share.overseas.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 where there is none.
 */
public class IdentifierGetter {
	/**
	 * Searches only the package that context.getPackageName returns, so names in the android
	 * framework package are not found.
	 */
	public static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStyleIdentifier(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getLayoutIndentifier(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getIDIndentifier(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	/**
	 * ConfigValueHandler uses this lookup for the game id and channel strings.
	 */
	public static int getStringIdentifier(Context context, String name) {
		return getIdentifier(context, name, "string");
	}
}
