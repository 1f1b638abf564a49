package com.galrovel.android.sdk.notify.uils;

import android.content.pm.PackageManager;

public class PackageInfoGetter {
	/**
	 * The package's version name, or "" where it is not installed.
	 */
	public static String getAppVersionName(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
