package com.galrovel.android.sdk.share.overseas.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts sent to the servers; "" where the device withholds one.
 */
public class PhoneInfoGetter {
	public static String getAndroidID(Context context) {
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * The Google Play advertising id needs Google Play services, which the app does not bundle, so
	 * the id stays empty.
	 */
	public static String getGooglePlayID(Context context) {
		return "";
	}

	public static String getIMEI(Context context) {
		try {
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static int getSysVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	protected static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
