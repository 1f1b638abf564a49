package com.galrovel.android.sdk.notify.uils;

/**
 * The game id and channel, as the share SDK reads them.
 */
public class ConfigValueHandler extends com.galrovel.android.sdk.share.overseas.utils.ConfigValueHandler {
}
