package com.galrovel.android.sdk.notify.uils;

import com.galrovel.android.sdk.share.overseas.utils.WebParamsMapBuilder;

/**
 * The request map for TaskHandler, built as the share SDK builds its own.
 */
public class ParamsMapBuilder extends WebParamsMapBuilder {
}
