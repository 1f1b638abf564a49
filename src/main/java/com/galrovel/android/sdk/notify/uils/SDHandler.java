/*
 * Gives the path of the device's primary external storage directory.
 */
package com.galrovel.android.sdk.notify.uils;

import android.os.Environment;

public class SDHandler {
	public static String getSDRootDIR() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
