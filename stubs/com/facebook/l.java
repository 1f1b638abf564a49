// Stand-in for the Facebook SDK's set-up entry point, under the shortened name that the code calls:
// a(context) keeps the application context, as the SDK's initialisation does.
package com.facebook;

import android.content.Context;

public final class l {
    static Context context;

    public static void a(Context context) {
        l.context = context.getApplicationContext();
    }
}
