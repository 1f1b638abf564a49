/*
 * Builds the view intent that opens an APK file in the system's package installer. The new-task
 * flag lets it start from a notification or from a context that is not an activity.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class APKInstaller {
	static Intent installIntent(File apk) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * 交给系统安装器安装
	 */
	public static void doNormalInstall(Context context, File apk) {
		context.startActivity(installIntent(apk));
	}
}
