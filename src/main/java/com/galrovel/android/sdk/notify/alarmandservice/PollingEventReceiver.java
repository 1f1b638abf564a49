/*
 * Starts PollingEventHandler for each broadcast received, so the polling work runs in a service
 * rather than in the short-lived receiver.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 轮询闹钟的接收器, 启动轮询事件处理器
 */
public class PollingEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, PollingEventHandler.class));
	}
}
