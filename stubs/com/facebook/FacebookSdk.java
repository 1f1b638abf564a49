// Stand-in for the Facebook SDK's set-up entry point: sdkInitialize(context) keeps the application
// context, as the SDK's initialisation does.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    static Context context;

    public static void sdkInitialize(Context context) {
        FacebookSdk.context = context.getApplicationContext();
    }
}
