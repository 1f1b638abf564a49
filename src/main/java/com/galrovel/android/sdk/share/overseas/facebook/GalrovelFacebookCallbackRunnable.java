package com.galrovel.android.sdk.share.overseas.facebook;

import android.widget.Toast;

/**
 * Runs on the UI thread after a photo share failed with no Facebook app installed: photos are shared
 * through the app, so the user is asked to install it.
 */
class GalrovelFacebookCallbackRunnable implements Runnable {
    /** The callback that saw the failure; the prompt needs nothing from it. */
    GalrovelFacebookCallbackRunnable(GalrovelFacebookCallback callback) {
    }

    @Override
    public void run() {
        Toast.makeText(GalrovelFacebook.activity, "Please install the Facebook app to share photos", Toast.LENGTH_LONG).show();
    }
}
