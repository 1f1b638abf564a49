package com.galrovel.android.sdk.share.overseas.utils;

public interface WebTask {
	/**
	 * @param resultData the server's answer, or null when the request failed
	 * @param taskName the url that was asked
	 */
	void doTask(String resultData, String taskName);
}
