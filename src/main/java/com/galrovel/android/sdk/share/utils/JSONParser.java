/*
 * Exposes the overseas JSON helpers under the share.utils package.
 */
package com.galrovel.android.sdk.share.utils;

public class JSONParser extends com.galrovel.android.sdk.share.overseas.utils.JSONParser {
}
