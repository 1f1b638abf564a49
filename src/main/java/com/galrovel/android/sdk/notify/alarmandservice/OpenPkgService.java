/*
 * Handles each row of the file-and-notification table whose pkg matches the package just added.
 * For such a row it opens the app, records an installSuccess event under the row's message id,
 * removes the row and calls Reporter. Then the service stops itself.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.Reporter;

import java.util.Map;

/**
 * Started with the package that was just added: where a notification's download installed it, opens
 * the app and records the install for that message.
 */
public class OpenPkgService extends Service {
	private static final String TAG = "OpenPkgService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String pkg = intent.getStringExtra("pkg");
		for (Map<String, String> row : DBHelper.queryFileAndNotificationTable(this)) {
			// A missing pkg extra matches no row, since equals(null) is false.
			if (row.get("pkg").equals(pkg)) {
				LogUtils.v(TAG, "通知下载的应用安装完成: " + row);
				Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
				if (launch != null) {
					startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				DBHelper.insertItemIntoEventTable(this, row.get("id"), "installSuccess");
				DBHelper.removeItemFromFileAndNotificationTable(this, row.get("id"));
				// Called once for each matching row, after its event has been stored.
				Reporter.report(this);
			}
		}
		stopSelf(startId);
		// Not sticky: once stopped, the system does not restart the service without a new start
		// request.
		return START_NOT_STICKY;
	}
}
