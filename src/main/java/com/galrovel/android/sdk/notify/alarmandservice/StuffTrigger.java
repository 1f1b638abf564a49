package com.galrovel.android.sdk.notify.alarmandservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.NetworkStatusHandler;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;
import com.galrovel.android.sdk.notify.uils.TimeFormatter;

/**
 * 广播接收器，接收到广播事件后，触发相应的操作
 */
public class StuffTrigger extends BroadcastReceiver {

	private static final String TAG = "StuffTrigger";

	@Override
	public void onReceive(Context context, Intent intent) {

		// 判断接收到的是否为网络连接广播
		if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {

			if (NetworkStatusHandler.isNetworkAvailable(context)) {

				// 接收到网络连接广播，立即触发事件上报操作
				LogUtils.d(TAG, "收到网络连接的广播，立即进行事件上报");
				Reporter.report(context);

				// 判断是否需要立即触发轮询操作，判断依据为上次接收到此广播并发出轮询时的时间距现在是否超过固定间隔时间
				long lastNetConPollingTime = SPValueHandler.getLastNetChangePollingTime(context);
				long currentTime = System.currentTimeMillis();
				if (currentTime < lastNetConPollingTime) {
					// 保存的上次收到网络连接广播并发出轮询的时间不合法，保存收到网络连接广播的时间，立即进行轮询操作
					LogUtils.v(TAG, "保存的上次收到网络连接广播并发出轮询的时间不合法，保存收到网络连接广播的时间，立即进行轮询操作");

					// 清空上次轮询时记录的有关参数
					SPValueHandler.clearLastPollingData(context);

					SPValueHandler.setLastNetChangeAndPollingTime(context, currentTime);
				} else if (currentTime - lastNetConPollingTime >= 14400000L) {
					// 距离上次收到网络连接广播并立即发出轮询已经过去了超过4个小时，需要立即进行轮询操作

					LogUtils.v(TAG, "距离上次收到网络连接广播并立即发出轮询已经过去了" + TimeFormatter.format2(14400000L) + "，立即进行轮询");

					// 清空上次轮询时记录的有关参数
					SPValueHandler.clearLastPollingData(context);

					SPValueHandler.setLastNetChangeAndPollingTime(context, currentTime);
				} else {
					LogUtils.v(TAG, "距离上次收到网络连接广播并发出轮询已经过去了" + TimeFormatter.format2(currentTime - lastNetConPollingTime) + "，间隔不够，不进行轮询");
				}
			}
		}

		if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {

			if (NetworkStatusHandler.isNetworkAvailable(context)) {

				// 接收到广播事件&有可用网络连接，触发sendAlarm方法
				LogUtils.v(TAG, "接收到广播事件&有可用网络连接，触发sendAlarm方法");
				PollingAlarmSender.sendAlarm(context);
			}
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			LogUtils.v(TAG, "有应用下载完成");
	        String pkg = intent.getDataString().split(":")[1];
	        Intent i = new Intent(context, OpenPkgService.class);
	        i.putExtra("pkg", pkg);
	        context.startService(i);
		}
	}
}
