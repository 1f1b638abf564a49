/*
 * Builds every kind of notification from a message map through one shared builder. Each is posted
 * with the message id as tag and the kind as notification id, so one message's kinds stand side by
 * side while reposting the same kind replaces it. A click opens the game, opens the url in a
 * browser, starts APKDownloadNotificationClickHandler with the message, or opens the installer on
 * the downloaded file. The downloading notification is ongoing and uses a custom layout, and its
 * caller receives it through OnNotificationShowListener.
 */
package com.galrovel.android.sdk.notify.uils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.galrovel.android.sdk.notify.alarmandservice.APKDownloadNotificationClickHandler;

import java.io.File;
import java.util.Map;

/**
 * Posts the notifications of server messages, tagged with the message id. A message's keys: id, type,
 * title, msg, icon, url, issong, isshake, isremove ("1" sets sound, vibration and removal on click).
 */
public class NotificationBuilder {
	/** Notification ids under a message's tag, one for each kind. */
	public static final int TEXT = 0, BROWSER = 1, DOWNLOAD = 2, DOWNLOADING = 3, DOWNLOAD_FAILED = 4, DOWNLOAD_COMPLETE = 5;

	/**
	 * Called with the downloading notification right after it is posted.
	 */
	public interface OnNotificationShowListener {
		void doAfterShowStuff(Notification notification);
	}

	private static Notification.Builder builder(Context context, Map<String, String> msg, PendingIntent click) {
		// Each switch is on only for the value "1". For example, issong "1" and isshake "0" give
		// DEFAULT_SOUND alone; a missing key turns that switch off.
		int defaults = ("1".equals(msg.get("issong")) ? Notification.DEFAULT_SOUND : 0)
				| ("1".equals(msg.get("isshake")) ? Notification.DEFAULT_VIBRATE : 0);
		return new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle(msg.get("title")).setContentText(msg.get("msg")).setContentIntent(click)
				.setDefaults(defaults).setAutoCancel("1".equals(msg.get("isremove")));
	}

	/**
	 * Tag and kind together identify the notification, so posting again with the same pair
	 * replaces it, and cancelling needs both.
	 */
	private static void show(Context context, Map<String, String> msg, int kind, Notification notification) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.get("id"), kind, notification);
	}

	/**
	 * A separate request code for each message and kind keeps their PendingIntents apart.
	 * Otherwise FLAG_UPDATE_CURRENT would make the pending intent of two messages that share a
	 * code and intent carry only the latest extras.
	 */
	private static int requestCode(Map<String, String> msg, int kind) {
		return (msg.get("id") + "/" + kind).hashCode();
	}

	/** 点击打开游戏 */
	public static void createTextNotification(Context context, Map<String, String> msg) {
		// The click reopens this app through its own launcher intent.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		show(context, msg, TEXT, builder(context, msg,
				PendingIntent.getActivity(context, requestCode(msg, TEXT), open, PendingIntent.FLAG_UPDATE_CURRENT)).build());
	}

	/** 点击用浏览器打开url */
	public static void createBrowserNotification(Context context, Map<String, String> msg) {
		// The click hands url to whatever app handles ACTION_VIEW for it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.get("url"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		show(context, msg, BROWSER, builder(context, msg,
				PendingIntent.getActivity(context, requestCode(msg, BROWSER), view, PendingIntent.FLAG_UPDATE_CURRENT)).build());
	}

	/** 点击开始下载apk */
	public static void createDownloadNotification(Context context, Map<String, String> msg) {
		show(context, msg, DOWNLOAD, builder(context, msg, download(context, msg, DOWNLOAD)).build());
	}

	/** The click that starts APKDownloadNotificationClickHandler with the message in the "data" bundle. */
	private static PendingIntent download(Context context, Map<String, String> msg, int kind) {
		// Every key of the message goes into the "data" bundle, so the service gets the whole
		// message back.
		Bundle data = new Bundle();
		for (Map.Entry<String, String> entry : msg.entrySet()) {
			data.putString(entry.getKey(), entry.getValue());
		}
		Intent intent = new Intent(context, APKDownloadNotificationClickHandler.class).putExtra("data", data);
		// Shared by the download and download-failed notifications, each with its own kind, so a
		// retry click has its own pending intent.
		return PendingIntent.getService(context, requestCode(msg, kind), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** 下载中: type 1 shows a progress bar, type 3 the percentage as text */
	public static void createDownloadingNotification(Context context, Map<String, String> msg, OnNotificationShowListener listener) {
		// The layout and both views are looked up by name at run time, so resources with exactly
		// these names must exist.
		RemoteViews views = new RemoteViews(context.getPackageName(), IdentifierGetter.getLayoutIndentifier(context, "galrovel_notification"));
		int bar = IdentifierGetter.getIDIdentifier(context, "galrovel_notification_progressbar");
		int text = IdentifierGetter.getIDIdentifier(context, "galrovel_notification_text_progress");
		// Only type "1" shows the bar; any other type shows the text, starting at 0%.
		boolean showBar = "1".equals(msg.get("type"));
		setProgressBar(views, bar, 0, showBar ? View.VISIBLE : View.GONE);
		setTextView(views, text, "0%", showBar ? View.GONE : View.VISIBLE);
		// Has no click intent; it is ongoing and not auto-cancelled, so the user cannot swipe it
		// away.
		Notification notification = builder(context, msg, null).setContent(views).setOngoing(true).setAutoCancel(false).build();
		show(context, msg, DOWNLOADING, notification);
		// The listener must not be null; it runs on the caller's thread after notify.
		listener.doAfterShowStuff(notification);
	}

	/**
	 * @param visibility a View visibility: View.VISIBLE or View.GONE
	 */
	public static void setProgressBar(RemoteViews views, int id, int progress, int visibility) {
		// Max is fixed at 100, so progress is a percentage; false makes the bar determinate.
		views.setProgressBar(id, 100, progress, false);
		views.setViewVisibility(id, visibility);
	}

	public static void setTextView(RemoteViews views, int id, String text, int visibility) {
		views.setTextViewText(id, text);
		views.setViewVisibility(id, visibility);
	}

	/** 下载完成: 点击安装 */
	public static void createDownloadCompleteNotification(Context context, Map<String, String> msg) {
		// The file is looked for under the SD root's notify folder, named by the URL-safe Base64
		// of the url's bytes, so the same url always gives the same name.
		File apk = new File(SDHandler.getSDRootDIR() + "/.galrovel/notifySDK/apk/", Encrypter.BASE64Encoder(msg.get("url").getBytes()));
		PendingIntent install = PendingIntent.getActivity(context, requestCode(msg, DOWNLOAD_COMPLETE),
				APKInstaller.installIntent(apk), PendingIntent.FLAG_UPDATE_CURRENT);
		// The text becomes a fixed completion message; the title stays the message's own.
		show(context, msg, DOWNLOAD_COMPLETE, builder(context, msg, install).setContentText("下载完成, 点击安装").build());
	}

	/** 下载失败: 点击重新下载 */
	public static void createDownloadFailedNotification(Context context, Map<String, String> msg) {
		// The click restarts the download through the same service, under kind DOWNLOAD_FAILED.
		show(context, msg, DOWNLOAD_FAILED, builder(context, msg, download(context, msg, DOWNLOAD_FAILED))
				.setContentText("下载失败, 点击重试").build());
	}
}
