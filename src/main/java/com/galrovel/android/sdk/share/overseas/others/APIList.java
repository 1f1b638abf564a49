/*
 * Builds each share endpoint by appending a script name to one HOST, so changing HOST moves all
 * three.
 */
package com.galrovel.android.sdk.share.overseas.others;

/**
 * The share server's interfaces.
 */
public class APIList {
	private static final String HOST = "http://share.share-service.example/interface/";

	public static String getInitUrl() {
		return HOST + "init.php";
	}

	public static String getShareLinkUrl() {
		return HOST + "shareLink.php";
	}

	public static String getShareReportUrl() {
		return HOST + "shareReport.php";
	}
}
