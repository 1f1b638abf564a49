/*
 * Exposes the overseas device-fact getters under the share.utils package.
 */
package com.galrovel.android.sdk.share.utils;

public class PhoneInfoGetter extends com.galrovel.android.sdk.share.overseas.utils.PhoneInfoGetter {
}
