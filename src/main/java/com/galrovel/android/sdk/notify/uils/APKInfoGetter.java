package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class APKInfoGetter {
	/**
	 * The package that the APK file at path declares, or null where it is no valid APK.
	 */
	public static APKFileInfo getApkFileInfo(Context context, String path) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? null : new APKFileInfo(info.packageName, info.versionName);
	}
}
