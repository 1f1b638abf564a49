package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrovel.android.sdk.notify.uils.ConfigValueHandler;
import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.PackageInfoGetter;
import com.galrovel.android.sdk.notify.uils.ParamsMapBuilder;
import com.galrovel.android.sdk.notify.uils.PhoneInfoGetter;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;
import com.galrovel.android.sdk.notify.uils.Task;
import com.galrovel.android.sdk.notify.uils.TaskHandler;

import java.util.List;
import java.util.Map;

/**
 * 事件上报处理器
 */
public class ReportService extends Service {

	private static final String TAG = "ReportService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 只有配置了游戏id的情况下才进行事件上报操作
		// 如果检测到游戏id为空，不进行事件上报操作
		if (!ConfigValueHandler.getGameID(getApplicationContext()).equals("")) {
			LogUtils.v(TAG, "事件上报服务启动...");
			report();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.v(TAG, "事件上报服务销毁...");

	}

	/**
	 * 进行事件上报
	 */
	private void report() {
		// Clear the flag firstly
		SPValueHandler.setEventReportNeeded(getApplicationContext(), false);

		List<Map<String, String>> toBeReported = DBHelper
				.queryAndClearEventsTable(getApplicationContext());

		if (toBeReported == null || toBeReported.size() == 0) {
			checkNeedReportAgain();
			return;
		}

		StringBuilder eventAndMsgIds = new StringBuilder();
		for (Map<String, String> map : toBeReported) {
			eventAndMsgIds.append(map.get("event"));
			eventAndMsgIds.append("-");
			eventAndMsgIds.append(map.get("id"));
			eventAndMsgIds.append(";");
		}
		eventAndMsgIds.deleteCharAt(eventAndMsgIds.length() - 1);

		new TaskHandler(getApplicationContext(), new Task() {

			@Override
			public void doTask(String data, String description) {
				if (data == null) {
					// 没有成功
					LogUtils.v(TAG, "事件上报失败");

					DBHelper.insertListItemIntoEventTable(
							getApplicationContext(), toBeReported);
				} else {
					// 上报成功啦
					LogUtils.v(TAG, "事件上报结束");
				}
				checkNeedReportAgain();
			}
		}).execute(
				ParamsMapBuilder.buildParams("http://push.notify-service.example/interface/eventReport.php",
						new String[] { "gameID", "channelID", "imei",
								"eventAndMsgID", "lan", "zone", "plmn" },
						new String[] {
								ConfigValueHandler
										.getGameID(getApplicationContext())
										+ "_"
										+ PackageInfoGetter
												.getAppVersionName(
														getPackageManager(),
														getPackageName()),
								ConfigValueHandler
										.getChannel(getApplicationContext()),
								PhoneInfoGetter
										.getIMEI(getApplicationContext()),
								eventAndMsgIds.toString(),
								PhoneInfoGetter.getLanguage(),
								PhoneInfoGetter
										.getCountry(getApplicationContext()),
								PhoneInfoGetter
										.getMobileSP(getApplicationContext()) }));
	}

	/**
	 * Detect if new events were generated during the last reporting...
	 */
	private void checkNeedReportAgain() {
		if (SPValueHandler.isEventReportNeeded(getApplicationContext())) {
			report();
		} else {
			// 关闭上报处理器服务
			stopSelf();
		}
	}

}
