/*
 * Receives a share's outcome: success, a cancel, or an error message.
 */
package com.galrovel.android.sdk.share.overseas.callback;

public interface GalrovelShareCallback {
    void onSuccess();

    void onCancel();

    void onError(String error);
}
