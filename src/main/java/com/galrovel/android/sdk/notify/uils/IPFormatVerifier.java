package com.galrovel.android.sdk.notify.uils;

import java.net.URL;

public class IPFormatVerifier {
	/**
	 * Whether the text is an http or https URL with a host.
	 */
	public static boolean checkUrl(String url) {
		try {
			URL u = new URL(url);
			return (u.getProtocol().equals("http") || u.getProtocol().equals("https")) && !u.getHost().isEmpty();
		} catch (Exception e) {
			return false;
		}
	}
}
