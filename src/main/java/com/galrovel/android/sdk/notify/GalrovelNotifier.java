/*
 * Starts the notification SDK's background work in a fixed order. It first queries the Google Play
 * ID and stores the caller's callback in a static field. It then updates the persisted launch
 * state: on the first launch it clears the first-launch flag, and on later launches it clears the
 * stored last-polling data. Finally it schedules the polling alarm, which reads that stored data,
 * and calls the reporter.
 */
package com.galrovel.android.sdk.notify;

import android.content.Context;

import com.galrovel.android.sdk.notify.alarmandservice.PollingAlarmSender;
import com.galrovel.android.sdk.notify.callback.GalrovelNotificationSdkCallback;
import com.galrovel.android.sdk.notify.uils.ConfigValueHandler;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.PhoneInfoGetter;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;

public class GalrovelNotifier
{
    private static final String TAG = "GalrovelNotifier";
    /**
     * Overwritten on each startWork call; it holds whatever callback the latest caller passed.
     */
    public static GalrovelNotificationSdkCallback pushCallBack;

    public static String getChannelId(Context context)
    {
        return ConfigValueHandler.getChannel(context);
    }
    /**
     * @param context       上下文
     * @return 无
     */
    public static void startWork(Context context, GalrovelNotificationSdkCallback callback)
    {
        // 获取google play id
        PhoneInfoGetter.getGooglePlayID(context);
        LogUtils.d(TAG, "启动轮询&事件上报");
        pushCallBack = callback;
        // 首先判断是第一次启动还是不是第一次启动app
        if (SPValueHandler.getFirstLaunch(context))
        {
            LogUtils.v(TAG, "第一次启动，不进行轮询操作，等28800000ms之后进行轮询");
            // Clearing the flag here means that only the very first call takes this branch.
            SPValueHandler.setFirstLaunch(context, false);
        }
        else
        {
            LogUtils.v(TAG, "不是第一次启动，清空上次轮询状态，立即进行一次轮询");
            // Clearing happens before sendAlarm so that the alarm is computed from the reset
            // state, not from the previous run's results.
            SPValueHandler.clearLastPollingData(context);
        }

        // 发送轮询定时器信息
        PollingAlarmSender.sendAlarm(context);
        // 事件上报
        Reporter.report(context);
    }

}
