package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device facts sent with each poll and report, beside those that the share SDK sends; "" where the
 * device withholds one.
 */
public class PhoneInfoGetter extends com.galrovel.android.sdk.share.overseas.utils.PhoneInfoGetter {
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static String getMAC(Context context) {
		try {
			return orEmpty(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getManufacture() {
		return Build.MANUFACTURER;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The SIM operator's PLMN (MCC and MNC).
	 */
	public static String getMobileSP(Context context) {
		try {
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}
}
