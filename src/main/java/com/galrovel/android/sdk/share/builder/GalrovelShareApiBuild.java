package com.galrovel.android.sdk.share.builder;

/**
 * The share server's API, as the overseas share SDK calls it.
 */
public class GalrovelShareApiBuild extends com.galrovel.android.sdk.share.overseas.facebook.GalrovelShareApiBuild {
}
