/*
 * Exposes the overseas debug switch under the share.utils package.
 */
package com.galrovel.android.sdk.share.utils;

public class GalrovelUtil extends com.galrovel.android.sdk.share.overseas.utils.GalrovelUtil {
}
