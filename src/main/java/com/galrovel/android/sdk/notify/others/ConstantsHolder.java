/*
 * Holds the retry delays after failed polls, ranging from 5 to 60 minutes.
 */
package com.galrovel.android.sdk.notify.others;

public class ConstantsHolder {
    /**
     * 轮询失败后的重试间隔(ms): 第n次失败后等待第n项
     */
    public static final long[] POLLING_RETRY_INTERVAL = {300000L, 900000L, 1800000L, 3600000L};
}
