/*
 * Activity that scans a QR code and reports the result to the static captureCallback on
 * GalrovelShareSDK. It hands its surface and finder views to a QRCodeHolder and forwards the
 * create, resume, pause and destroy events to that holder. A decoded result is reduced by
 * QRCodeUtil and passed on as a success, while pressing back reports a cancel. Either way, the
 * activity then finishes.
 */
package com.galrovel.sharesdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceView;

import com.galrovel.android.sdk.share.GalrovelShareSDK;
import com.galrovel.android.sdk.share.qrcode.QRCodeHolder;
import com.galrovel.android.sdk.share.qrcode.QRCodeResultCallBack;
import com.galrovel.android.sdk.share.qrcode.QRCodeUtil;
import com.galrovel.android.sdk.share.qrcode.view.ViewFinderView;
import com.galrovel.android.sdk.share.utils.IdentifierGetter;
import com.galrovel.android.sdk.share.utils.LogUtils;

public class CaptureActivity extends FragmentActivity implements QRCodeResultCallBack {

	private QRCodeHolder qrCodeHolder;
	private ViewFinderView viewFinderView ;
	private SurfaceView surfaceView ;
	private String tag = "CaptureActivity" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout and view ids are looked up by name at runtime, not through R constants.
		setContentView(IdentifierGetter.getLayoutIndentifier(this, "activity_capture")) ;
		
		viewFinderView = findViewById(IdentifierGetter.getIDIndentifier(this, "capture_finderview")) ;
		surfaceView = findViewById(IdentifierGetter.getIDIndentifier(this, "capture_view")) ;
		
		// The activity is passed twice, once as the context and once as the callback, so decodes
		// return through handleDecode.
		qrCodeHolder = new QRCodeHolder(this, this);
		qrCodeHolder.onCreate(surfaceView,viewFinderView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		qrCodeHolder.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		qrCodeHolder.onPause();
	}



	@Override
	protected void onResume() {
		super.onResume();
		qrCodeHolder.onResume();
	}

	@Override
	public void handleDecode(String result, Bitmap barcode) {
		Log.i(tag, "handleDecode:" + result) ;
		// With no callback registered, the result is only logged and the activity still finishes.
		if (GalrovelShareSDK.captureCallback != null) {
			String str = QRCodeUtil.getZuidByString(result) ;
			
			// a leading "z" marks a zuid; strip it before handing it on
			if (str.startsWith("z")) {
				LogUtils.i(tag, "--zuid 存在 str:" + str);
				str = str.substring(1) ;
			} else {
				LogUtils.i(tag, "--zuid 不存在 str:" + str);
			}
			// For example, "z123" arrives here as "123".
			GalrovelShareSDK.captureCallback.onSuccess(str) ;
		}
		CaptureActivity.this.finish() ;
	}
	
	@Override
	public void onBackPressed() {
		// The cancel is reported before the default back handling runs.
		if (GalrovelShareSDK.captureCallback != null) {
			GalrovelShareSDK.captureCallback.onCancel();
		}
		super.onBackPressed();
		CaptureActivity.this.finish() ;
	}

}
