package com.galrovel.android.sdk.notify.uils;

import android.util.Base64;

public class Encrypter extends com.galrovel.android.sdk.share.overseas.utils.Encrypter {
	public static String doMD5EncodeWithUppercase(String str) {
		return doMD5EncodeWithLowercase(str).toUpperCase();
	}

	/**
	 * URL-safe Base64 without padding or line breaks, so that it serves as a file name.
	 */
	public static String BASE64Encoder(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}
}
