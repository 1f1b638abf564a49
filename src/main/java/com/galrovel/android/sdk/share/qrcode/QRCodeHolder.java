package com.galrovel.android.sdk.share.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galrovel.android.sdk.share.qrcode.view.ViewFinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Runs the camera preview on the SurfaceView and decodes its frames off the UI thread, one at a time;
 * the first QR code found goes to handleDecode on the UI thread. The camera is released on pause
 * and destroy.
 */
public class QRCodeHolder implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private final Activity activity;
	private final QRCodeResultCallBack callBack;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private Camera camera;
	private volatile boolean decoding;
	private volatile boolean found;

	public QRCodeHolder(Activity activity, QRCodeResultCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public void onCreate(SurfaceView surfaceView, ViewFinderView viewFinderView) {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	public void onResume() {
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			// the preview stays dark; frames that still arrive are decoded
		}
	}

	public void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onDestroy() {
		onPause();
		surfaceHolder.removeCallback(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding || found) {
			return;
		}
		decoding = true;
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
							data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
					found = true;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callBack.handleDecode(text, null);
						}
					});
				} catch (Exception e) {
					// no QR code in this frame
				} finally {
					decoding = false;
				}
			}
		}).start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
