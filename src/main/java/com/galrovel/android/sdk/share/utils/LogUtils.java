/*
 * Makes the notify SDK's LogUtils reachable from the share.utils package.
 */
package com.galrovel.android.sdk.share.utils;

public class LogUtils extends com.galrovel.android.sdk.notify.uils.LogUtils {
}
