package com.galrovel.android.sdk.notify.uils;

public class CheckFileUtils {
	/**
	 * The extension of the file that a URL names, in lower case ("" where it has none), without its
	 * query or fragment.
	 */
	public static String getFileType(String url) {
		if (url == null) {
			return "";
		}
		String path = url.split("[?#]")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	public static boolean isApk(String fileType) {
		return "apk".equals(fileType);
	}
}
