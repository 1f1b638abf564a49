/*
 * Receives initialization's outcome: a string on success, or a code and message.
 */
package com.galrovel.android.sdk.share.overseas.callback;

public interface GalrovelInitCallback {
    void initSuccess(String s);

    void initFail(String code, String msg);
}
