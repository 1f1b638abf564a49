/*
 * Receives a share-link request's outcome: a string, or a code and message.
 */
package com.galrovel.android.sdk.share.overseas.callback;

public interface GalrovelShareLinkCallback {
    void onSuccess(String s);

    void onFail(String code, String msg);
}
