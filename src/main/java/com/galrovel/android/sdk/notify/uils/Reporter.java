/*
 * Marks in storage that events need reporting, then starts ReportService, which can read that flag
 * when it runs.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.content.Intent;

import com.galrovel.android.sdk.notify.alarmandservice.ReportService;

public class Reporter {
	/**
	 * 标记需要上报, 启动上报服务
	 */
	public static void report(Context context) {
		SPValueHandler.setEventReportNeeded(context, true);
		context.startService(new Intent(context, ReportService.class));
	}
}
