package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galrovel.android.sdk.notify.GalrovelNotifier;
import com.galrovel.android.sdk.notify.uils.CheckFileUtils;
import com.galrovel.android.sdk.notify.uils.ConfigValueHandler;
import com.galrovel.android.sdk.notify.uils.Encrypter;
import com.galrovel.android.sdk.notify.uils.IPFormatVerifier;
import com.galrovel.android.sdk.notify.uils.JSONParser;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.PackageInfoGetter;
import com.galrovel.android.sdk.notify.uils.ParamsMapBuilder;
import com.galrovel.android.sdk.notify.uils.PhoneInfoGetter;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;
import com.galrovel.android.sdk.notify.uils.Task;
import com.galrovel.android.sdk.notify.uils.TaskHandler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮询事件处理器
 */
public class PollingEventHandler extends Service {

	private static final String TAG = "PollingEventHandler";

	// 上下文
	private Context context = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 获取上下文
		context = this.getApplicationContext();

		LogUtils.d(TAG, "开始进行轮询操作...");

		// 只有配置了游戏id的情况下才进行轮询操作
		// 如果检测到游戏id为空，不进行轮询操作
		if (!ConfigValueHandler.getGameID(context).equals("")) {
			String imei = PhoneInfoGetter.getIMEI(context);

			String currTime = String.valueOf(System.currentTimeMillis());

			// 创建请求参数列表
			Map<String, Object> keyValueMap = ParamsMapBuilder
					.buildParams(
							"http://push.notify-service.example/interface/reqMsgNew.php",
							new String[] { "gameID", "channelID", "imei",
									"lan", "zone", "mac", "phoneType", "ver",
									"sver", "tver", "sign", "plmn", "anid",
									"gpid", "imsi" },
							new String[] {
									ConfigValueHandler.getGameID(context)
											+ "_"
											+ PackageInfoGetter
													.getAppVersionName(
															getPackageManager(),
															context.getPackageName()),
									ConfigValueHandler.getChannel(context),
									imei,
									PhoneInfoGetter.getLanguage(),
									PhoneInfoGetter.getCountry(context),
									PhoneInfoGetter.getMAC(context),
									PhoneInfoGetter.getManufacture(),
									PhoneInfoGetter.getSysVersion(),
									"1C",
									currTime,
									Encrypter.doMD5EncodeWithUppercase(PhoneInfoGetter
											.getAndroidID(context)
											+ "1C"
											+ currTime
											+ "SIGN_SALT_PLACEHOLDER"),
									PhoneInfoGetter.getMobileSP(context),
									PhoneInfoGetter.getAndroidID(context),
									PhoneInfoGetter.getGooglePlayID(context),
									PhoneInfoGetter.getIMSI(context) });

			new TaskHandler(getApplicationContext(), new Task() {

				@Override
				public void doTask(String data, String pollingWay) {
					long lastPollingTime = System.currentTimeMillis();
					int pollingFailedNum = 0;
					boolean doPollingState = true;

					if (data == null) {
						LogUtils.d(TAG, "轮询操作失败");
						pollingFailedNum = SPValueHandler
								.getPollingFailedNum(context) + 1;
						if (GalrovelNotifier.pushCallBack != null) {
							GalrovelNotifier.pushCallBack.onCallBack("data = null");
						}
						doPollingState = false;
					} else {
						JSONArray dataJSONArray = JSONParser
								.getDataJSONArray(JSONParser.buildJSON(data));
						if (GalrovelNotifier.pushCallBack != null) 
						{
							JSONObject jsonObject = JSONParser.buildJSON(data);
							JSONObject msgObject = JSONParser.getJSONObjectFromJSONObject(jsonObject, "msg");
							String code = JSONParser.getValueFromJSONObject(msgObject, "code");
							GalrovelNotifier.pushCallBack.onCallBack(code);
						}
						if (dataJSONArray == null) {
							Log.i(TAG, "返回的json字符串中不包含data[]格式");
							if (GalrovelNotifier.pushCallBack != null) {

								GalrovelNotifier.pushCallBack
										.onCallBack("service callback not have data[]");
							}
						} else if (dataJSONArray.length() > 0) {

							// 获得服务器返回的json格式字符串中data[]的长度
							int dataJSONArrayLength = dataJSONArray.length();
							// 服务器返回的消息数据字段列表
							String[] msgKeys = { "id", "type", "title", "msg",
									"icon", "url", "issong", "isshake",
									"isremove" };
							// 遍历服务器返回的data[]，生成通知
							for (int i = 0; i < dataJSONArrayLength; i++) {
								// 获得每一个data的数据
								Map<String, String> msgData = MapBuilder
										.buildMap(msgKeys, JSONParser
												.getValuesFromJSONArray(
														dataJSONArray, msgKeys,
														i));

								// 根据消息类型生成通知
								if (Integer.parseInt(msgData.get("type")) == 0) {
									// 生成文本消息通知
									NotificationBuilder.createTextNotification(
											context, msgData);
								}

								if (Integer.parseInt(msgData.get("type")) == 1
										&& CheckFileUtils.isApk(CheckFileUtils
												.getFileType(msgData.get("url")))) {
									// 生成下载消息通知
									NotificationBuilder
											.createDownloadNotification(context,
													msgData);
								}

								if (Integer.parseInt(msgData.get("type")) == 2
										&& IPFormatVerifier.checkUrl(msgData
												.get("url"))) {
									// 生成启动浏览器消息通知
									NotificationBuilder
											.createBrowserNotification(context,
													msgData);
								}
								if (Integer.parseInt(msgData.get("type")) == 3
										&& CheckFileUtils.isApk(CheckFileUtils
												.getFileType(msgData.get("url")))) {
									// 生成下载消息通知
									NotificationBuilder
											.createDownloadNotification(context,
													msgData);
								}
								if (Integer.parseInt(msgData.get("type")) == 4
										&& IPFormatVerifier.checkUrl(msgData
												.get("url"))) {
									// 生成启动浏览器消息通知
									NotificationBuilder
											.createBrowserNotification(context,
													msgData);
								}
							}
						}
					}

					// 轮询结束,更新进行轮询时的事件
					SPValueHandler.setLastPollingData(context, lastPollingTime,
							doPollingState, pollingFailedNum);

					// 关闭轮询处理器
					stopSelf();
					LogUtils.i(TAG, "服务关闭了");
				}
			})
					.execute(keyValueMap);// 这里是异步任务将请求参数传入
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtils.d(TAG, "轮询操作结束！");

		// 发送下次轮询闹钟
		PollingAlarmSender.sendAlarm(context);
	}

}
