/*
 * Share result callback; unlike the overseas one, success carries a string.
 */
package com.galrovel.android.sdk.share.callback;

public interface GalrovelShareCallback {
    void onSuccess(String s);

    void onCancel();

    void onError(String error);
}
