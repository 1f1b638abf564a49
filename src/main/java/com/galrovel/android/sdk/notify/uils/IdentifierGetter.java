/*
 * Resolves a view id resource from its name through the inherited getIdentifier.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;

public class IdentifierGetter extends com.galrovel.android.sdk.share.overseas.utils.IdentifierGetter {
	public static int getIDIdentifier(Context context, String name) {
		return getIdentifier(context, name, "id");
	}
}
