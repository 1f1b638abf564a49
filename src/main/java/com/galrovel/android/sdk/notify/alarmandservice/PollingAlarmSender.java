/*
 * Schedules the next poll as a one-shot RTC_WAKEUP alarm that broadcasts to PollingEventReceiver.
 * The alarm time is computed from the stored last polling time, status and failure count. An empty
 * game ID schedules nothing. A missing last time (-1), or one later than now, is replaced by the
 * current time. After a success the delay is 28800000 ms. After failures the delay comes from
 * ConstantsHolder.POLLING_RETRY_INTERVAL, and once the count passes that table's length the stored
 * state is cleared and the delay is zero.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galrovel.android.sdk.notify.others.ConstantsHolder;
import com.galrovel.android.sdk.notify.uils.ConfigValueHandler;
import com.galrovel.android.sdk.notify.uils.LogInfoGenerator;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;
import com.galrovel.android.sdk.notify.uils.TimeFormatter;

public class PollingAlarmSender
{
    private static final String TAG = "PollingAlarmSender";

    /**
     * @param context 上下文
     * @return 无返回值
     */
    public static void sendAlarm(Context context)
    {
        // 没有gameID时不设置轮询定时器
        String gameID = ConfigValueHandler.getGameID(context);
        // An empty game ID returns early, so no alarm is set.
        if (gameID.equals(""))
        {
            LogUtils.d(TAG, "--getGameID is null");
            return;
        }
        long lastPollingTime = SPValueHandler.getLastPollingTime(context);
        if (lastPollingTime == -1)
        {
            LogUtils.d(TAG, "--PollingAlarmSender2");
            // 设置为当前系统时间
            lastPollingTime = System.currentTimeMillis();
        }

        boolean lastPollingStatus = SPValueHandler.getLastPollingStatus(context);
        int failedNum = SPValueHandler.getPollingFailedNum(context);
        LogUtils.d(TAG, "上次轮询结果：" + LogInfoGenerator.generatorLogInfo(new String[]{"time", "status", "failedNum"}, new Object[]{TimeFormatter.format1(lastPollingTime), lastPollingStatus, failedNum}));
        LogUtils.d(TAG, "--PollingAlarmSender5");
        // 上次轮询时间晚于当前系统时间，数据异常，重置上次轮询状态
        if (lastPollingTime > System.currentTimeMillis())
        {
            LogUtils.d(TAG, "--PollingAlarmSender11");
            LogUtils.d(TAG, "上次轮询结束时间大于当前时间，数据异常，重置上次轮询结果");
            SPValueHandler.clearLastPollingData(context);
            lastPollingTime = System.currentTimeMillis();
            // The reset state counts as a success, so the next alarm comes 28800000 ms after now.
            lastPollingStatus = true;// 按成功处理，使用正常轮询间隔
            failedNum = 0;
        }
        long time;
        // For example, with the last poll at time T: a success gives T + 28800000 ms (eight
        // hours). A failure count of 2 gives T + POLLING_RETRY_INTERVAL[1]. If the table has 3
        // entries, a count of 4 gives a delay of 0, so the alarm is set at T itself.
        if (lastPollingStatus)
        {
            LogUtils.v(TAG, "上次轮询执行成功 ");
            time = 28800000L;
        }
        else if (failedNum > ConstantsHolder.POLLING_RETRY_INTERVAL.length)
        {
            LogUtils.v(TAG, "上次轮询执行失败且超过了轮训重试次数，重置上次轮询结果");
            SPValueHandler.clearLastPollingData(context);
            time = 0;
        }
        else
        {
            LogUtils.v(TAG, "上次轮询执行失败但是没有超过轮询重试次数");
            time = ConstantsHolder.POLLING_RETRY_INTERVAL[failedNum - 1];
        }
        // 计算下次轮询时间
        long alarmTime = lastPollingTime + time;
        Intent intent = new Intent(context, PollingEventReceiver.class);

        LogUtils.d(TAG, "下次轮询时间：" + TimeFormatter.format1(alarmTime));

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
    }

}
