/*
 * Adds drawable lookups to the overseas resource id helper; a missing name still gives 0.
 */
package com.galrovel.android.sdk.share.utils;

import android.content.Context;

public class IdentifierGetter extends com.galrovel.android.sdk.share.overseas.utils.IdentifierGetter {
	public static int getDrawableIdentifier(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}
}
