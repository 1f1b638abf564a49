/*
 * Service that runs when a download or download-retry notification is tapped. It reads the item's
 * fields from the intent's "data" bundle and can first cancel the item's existing download
 * notifications. It then shows a downloading notification, and once that is shown, an AsyncTask
 * downloads the APK with resume support into a fixed folder under the SD root. Progress is written
 * into the shown notification and re-posted. Results 0 and 3 record a "downSuccess" event, check
 * the file, show a completion notification and start the install; any other result shows a failed
 * notification.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.galrovel.android.sdk.notify.uils.APKFileInfo;
import com.galrovel.android.sdk.notify.uils.APKInfoGetter;
import com.galrovel.android.sdk.notify.uils.APKInstaller;
import com.galrovel.android.sdk.notify.uils.BreakpointResumeDownloader;
import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.Encrypter;
import com.galrovel.android.sdk.notify.uils.IdentifierGetter;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.galrovel.android.sdk.notify.uils.SDHandler;

import java.io.File;
import java.util.Map;

public class APKDownloadNotificationClickHandler  extends Service{
	private static final String TAG = "APKDownloadClickHandler";
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is used only through start intents.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.v(TAG, "点击了apk下载/apk下载重试的notification");
		Bundle bundle = intent.getBundleExtra("data");
		final Context context = getApplicationContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are cancelled by tag plus id, so both the download and the failed
		// notifications tagged with this item's id are removed.
		if("1".equals(bundle.getString("isremove"))){//通知栏的消失业务，这里移除掉当前通知
			manager.cancel(bundle.getString("id"), NotificationBuilder.DOWNLOAD);
			manager.cancel(bundle.getString("id"), NotificationBuilder.DOWNLOAD_FAILED);
		}
		String id = bundle.getString("id");
		final String url = bundle.getString("url");
		String title = bundle.getString("title");
		String msg = bundle.getString("msg");
		String icon = bundle.getString("icon");
		String type = bundle.getString("type");
		String iconPath = bundle.getString("iconPath");
		String isSong = bundle.getString("issong");
		String isShake = bundle.getString("isshake");
		
		// Keys and values are paired by position, and "isremove" is always set to "1" whatever the
		// incoming bundle held.
		final Map<String, String> item = MapBuilder.buildMap(
				new String[] { "id", "title", "msg", "icon", "url","type", "iconPath" ,"issong" ,"isshake" ,"isremove"},
				new String[] { id, title, msg, icon, url ,type ,iconPath ,isSong ,isShake ,"1"});
		final String fileDir = SDHandler.getSDRootDIR() + "/.galrovel/notifySDK/apk/";
		// The file name depends only on the URL, so tapping again for the same URL targets the
		// same file and lets the downloader resume a partial download.
		final String fileName = Encrypter.BASE64Encoder(url.getBytes());
		// 生成下载中的通知
		NotificationBuilder.createDownloadingNotification(context, item, new NotificationBuilder.OnNotificationShowListener() {
			@Override
			public void doAfterShowStuff(final Notification notification) {
				// 显示完通知，在通知上面开启下载
				new AsyncTask<Void, Integer, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						// Runs on a worker thread; publishProgress hands each value to
						// onProgressUpdate, which runs on the main thread, where the notification
						// can be updated.
						return BreakpointResumeDownloader.doBreakpointResumeDownload(
								context, url, fileDir, fileName,
								new BreakpointResumeDownloader.DownloadProgressUpdater() {
									@Override
									public void downloadProgressUpdate(int progress) {
										publishProgress(progress);
									}
								});
					}
					@Override
					protected void onProgressUpdate(Integer... values) {
						LogUtils.v(TAG, "进度更新：" + values[0]);
						// The content view is changed in place: type 1 moves the progress bar, and
						// type 3 sets text such as "45%". Any other type leaves the view unchanged
						// but still re-posts it.
						RemoteViews remoteView = notification.contentView;
						if (Integer
								.valueOf(item.get("type")) == 1) {
							// 进度条
							NotificationBuilder
									.setProgressBar(
											remoteView,
											IdentifierGetter
													.getIDIdentifier(
															context,
															"galrovel_notification_progressbar"),
											values[0], 0);
						}
						if (Integer
								.valueOf(item.get("type")) == 3) {
							// 纯文本
							NotificationBuilder
									.setTextView(
											remoteView,
											IdentifierGetter
													.getIDIdentifier(
															context,
															"galrovel_notification_text_progress"),
											values[0] + "%", 0);
						}
						notification.contentView = remoteView;
						// Posting again with the same tag and DOWNLOADING id replaces the shown
						// notification instead of adding a new one.
						manager.notify(id,
								NotificationBuilder.DOWNLOADING,
								notification);
					};
					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(item.get("id"), NotificationBuilder.DOWNLOADING);
						switch (result) {
						// 成功
						case 0:
						// Results 0 and 3 share the success path.
						case 3:
							LogUtils.v(TAG, "下载成功："+item.toString());
							DBHelper.insertItemIntoEventTable(context,item.get("id"), "downSuccess");
							Reporter.report(context);
							
							// If no APK info can be read, the "downSuccess" event has already been
							// recorded, but no completion notification is shown and no install
							// starts; the result is only logged.
							APKFileInfo info = APKInfoGetter.getApkFileInfo(context, fileDir + fileName);
							// 创建下载完成通知
							if(info != null)
								NotificationBuilder.createDownloadCompleteNotification(context, item);
							// 判断是否为有效APK文件，启动安装
							if (info != null)
							{
								LogUtils.v(TAG, "下载成功，下载的apk文件信息：" + info);
								// 将id、apk的路径与包名插入到FileAndNotification表中
								DBHelper.insertItemIntoFileAndNotificationTable(context, id, fileDir + fileName, info.getPkgName());

								// 安装apk文件
								APKInstaller.doNormalInstall(context,new File(fileDir + fileName));
							}
							else 
								LogUtils.v(TAG, "下载的apk信息不合法，没有获取到apk文件的信息");
							break;
						// 失败
						default:
							LogUtils.v(TAG, "下载失败："+item.toString());
							NotificationBuilder.createDownloadFailedNotification(context, item);
							break;
						}
					};

				}.execute();
			}
		});
		
		return START_NOT_STICKY;// Service被终止后不会自动重启
	}
}
