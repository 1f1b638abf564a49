/*
 * Exposes the overseas init callback under the share.callback package, unchanged.
 */
package com.galrovel.android.sdk.share.callback;

public interface GalrovelInitCallback extends com.galrovel.android.sdk.share.overseas.callback.GalrovelInitCallback {
}
