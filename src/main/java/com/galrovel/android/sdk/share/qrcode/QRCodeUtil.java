package com.galrovel.android.sdk.share.qrcode;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class QRCodeUtil {
	private static final int SIZE = 400;

	/**
	 * Writes the QR code of link as a PNG and returns its path, or null on failure.
	 */
	public static String creatUserQRCode(String link) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, SIZE, SIZE,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					pixels[y * SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			File file = new File(Environment.getExternalStorageDirectory(), ".galrovel/shareSDK/user_qrcode.png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The zuid that a scanned share link carries, behind a leading "z" that marks it; any other text
	 * as it is.
	 */
	public static String getZuidByString(String text) {
		try {
			String zuid = Uri.parse(text).getQueryParameter("zuid");
			if (zuid != null && !zuid.isEmpty()) {
				return "z" + zuid;
			}
		} catch (Exception e) {
			// not a hierarchical URI
		}
		return text;
	}
}
