/*
 * Exposes the overseas share preferences under share.utils, same galrovel_share file.
 */
package com.galrovel.android.sdk.share.utils;

public class SPValueHandler extends com.galrovel.android.sdk.share.overseas.utils.SPValueHandler {
}
