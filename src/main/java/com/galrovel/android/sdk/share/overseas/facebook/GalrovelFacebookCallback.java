/*
 * Forwards the outcome of the share dialog to the GalrovelShareCallback saved by
 * GalrovelFacebook.initFacebook, doing nothing for any outcome when none is saved. On success it
 * also sends a share report through GalrovelShareApiBuild whenever an activity is saved. On a
 * failed photo share it checks whether a launchable package exists and, if not, posts a follow-up
 * Runnable.
 */
package com.galrovel.android.sdk.share.overseas.facebook;

import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class GalrovelFacebookCallback implements FacebookCallback<Sharer.Result> {
    @Override
    public void onCancel() {
        if (GalrovelFacebook.shareCallback != null) {
            GalrovelFacebook.shareCallback.onCancel();
        }
    }

    @Override
    public void onError(FacebookException error) {
        if (GalrovelFacebook.shareCallback != null) {
            GalrovelFacebook.shareCallback.onError(error.getMessage());

            // This check is nested inside the callback null check, so it is skipped when no
            // callback is set.
            if (GalrovelFacebook.shareType.equals("photo")) {
                if (GalrovelFacebook.activity != null) {
                    String packageName = "com.facebook.katana";
                    PackageManager pm = GalrovelFacebook.activity.getPackageManager();
                    // A null launch intent means the package com.facebook.katana is not installed
                    // or has no launchable activity.
                    if (pm.getLaunchIntentForPackage(packageName) == null) {
                        GalrovelFacebook.activity.runOnUiThread(new GalrovelFacebookCallbackRunnable(GalrovelFacebookCallback.this));
                    }
                }
            }

        }
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Log.e("--", "--result=" + result.toString());
        Log.e("--", "--result=" + result.hashCode());
        Log.e("--", "--result=" + result.getPostId());
        if (GalrovelFacebook.shareCallback != null) {
            GalrovelFacebook.shareCallback.onSuccess();
        }

        // The report does not depend on shareCallback; photo shares pass "2" and link shares pass
        // "1".
        if (GalrovelFacebook.activity != null) {
            if (GalrovelFacebook.shareType.equals("photo")) {
                GalrovelShareApiBuild.doShareReport(GalrovelFacebook.activity, "2");
            } else {
                GalrovelShareApiBuild.doShareReport(GalrovelFacebook.activity, "1");
            }
        }
    }
}
