/*
 * Pairs the package name and version name read from an APK. Only the package name has a getter;
 * toString logs both.
 */
package com.galrovel.android.sdk.notify.uils;

/**
 * What a downloaded APK file declares.
 */
public class APKFileInfo {
	private final String pkgName;
	private final String versionName;

	public APKFileInfo(String pkgName, String versionName) {
		this.pkgName = pkgName;
		this.versionName = versionName;
	}

	public String getPkgName() {
		return pkgName;
	}

	@Override
	public String toString() {
		return "[pkgName:" + pkgName + ",versionName:" + versionName + "]";
	}
}
