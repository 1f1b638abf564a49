package com.galrovel.android.sdk.share.qrcode;

import android.graphics.Bitmap;

public interface QRCodeResultCallBack {
	/**
	 * @param result the text of the QR code found
	 * @param barcode the frame it was found in, where one is kept; may be null
	 */
	void handleDecode(String result, Bitmap barcode);
}
