/*
 * Exposes the overseas share-link callback under share.callback, adding nothing.
 */
package com.galrovel.android.sdk.share.callback;

public interface GalrovelShareLinkCallback extends com.galrovel.android.sdk.share.overseas.callback.GalrovelShareLinkCallback {
}
