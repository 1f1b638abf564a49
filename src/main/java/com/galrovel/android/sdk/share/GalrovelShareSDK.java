/*
 * Static entry point of the share SDK; each call takes the host Activity, and several post their
 * work to its UI thread before handing it to the builder classes. init keeps the share, scan and
 * QR-code callbacks in static fields and picks one of two initialisation requests. copyShareLink
 * and creatUserQRCode read the share message and share-link JSON strings kept by SPValueHandler,
 * copying the joined text to the clipboard or turning the link into a QR code. The two dialogs and
 * the scan screen are opened from here, and getShareLink requests the link again through
 * GalrovelShareApiBuild.
 */
package com.galrovel.android.sdk.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.galrovel.android.sdk.share.builder.GalrovelShareApiBuild;
import com.galrovel.android.sdk.share.builder.GalrovelShareDialog;
import com.galrovel.android.sdk.share.builder.GalrovelSharePhotoDialog;
import com.galrovel.android.sdk.share.callback.GalrovelCreatQRCodeCallBack;
import com.galrovel.android.sdk.share.callback.GalrovelInitCallback;
import com.galrovel.android.sdk.share.callback.GalrovelScanCallBack;
import com.galrovel.android.sdk.share.callback.GalrovelShareCallback;
import com.galrovel.android.sdk.share.callback.GalrovelShareLinkCallback;
import com.galrovel.android.sdk.share.qrcode.QRCodeUtil;
import com.galrovel.android.sdk.share.utils.JSONParser;
import com.galrovel.android.sdk.share.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.share.utils.SPValueHandler;
import com.galrovel.android.sdk.share.utils.GalrovelUtil;
import com.galrovel.sharesdk.CaptureActivity;

import org.json.JSONObject;

public class GalrovelShareSDK {

	public static String galrovelUserId;
	/**
	 * These callbacks are public static, so one set is shared by the whole process; init assigns
	 * them on the UI thread and each later init replaces the earlier ones.
	 */
	public static GalrovelScanCallBack captureCallback;
	public static GalrovelShareCallback shareCallback;
	public static GalrovelCreatQRCodeCallBack creatQRCodeCallBack;

	/**
	 * 
	 * @param activity
	 * @param initcallback
	 * @param linkCallback
	 * @param shareCallback
	 *            分享的回调
	 * @param captureCallback
	 *            二维码扫描的回调
	 * @param creatQRCodeCallBack
	 *            二维码生成的回调
	 */
	public static void init(final Activity activity,
			final String zplayuid,
			final GalrovelInitCallback initcallback,
			final GalrovelShareLinkCallback linkCallback,
			final GalrovelShareCallback shareCallback,
			final GalrovelScanCallBack captureCallback,
			final GalrovelCreatQRCodeCallBack creatQRCodeCallBack) {

		// The callbacks are assigned inside the posted Runnable, so when init is called off the UI
		// thread they are not yet set when init returns, and an early creatUserQRCode call still
		// sees the previous creatQRCodeCallBack.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				GalrovelShareSDK.shareCallback = shareCallback;
				GalrovelShareSDK.captureCallback = captureCallback;
				GalrovelShareSDK.creatQRCodeCallBack = creatQRCodeCallBack;
				SPValueHandler.setGalrovelUid(activity, "");
				SPValueHandler.setGalrovelUid(activity, zplayuid);
				// With a share uid already stored and no uid passed in (null or empty), the
				// uid-based init runs; a non-empty zplayuid, or an empty stored share uid, leads
				// to shareInit. equals is called on the stored value, so getShareUid must return a
				// non-null string.
				if (!SPValueHandler.getShareUid(activity).equals("")
						&& (zplayuid == null || zplayuid.equals(""))) {
					GalrovelShareApiBuild.shareInitByUid(activity, initcallback,
							linkCallback);

				} else {
					GalrovelShareApiBuild.shareInit(activity, initcallback,
							linkCallback);
				}
			}
		});
	}

	/**
	 * @param IsDebug
	 *            true为开启debug模式
	 */
	public static void setShareDebug(boolean IsDebug) {
		GalrovelUtil.setDebug(IsDebug);
	}

	/**
	 * 分享,点击界面里的分享的按钮，进入平台选择界面
	 * 
	 * @param activity
	 */
	public static void shareLink(final Activity activity) {

		// Activity.runOnUiThread runs the Runnable at once when already on the UI thread, so the
		// dialog's own posting inside GalrovelShareWindow adds no further delay.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GalrovelShareDialog.GalrovelShareWindow(activity);
			}
		});

	}

	public static void sharePhoto(final Activity activity, final String photoPath) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GalrovelSharePhotoDialog.GalrovelShareWindow(activity, photoPath);
			}
		});

	}

	/**
	 * 复制分享链接到粘贴板
	 * 
	 * @param activity
	 */

	public static void copyShareLink(final Activity activity) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from reading the stored JSON or from the clipboard is printed
					// and swallowed, so the caller gets no failure signal and no toast appears.
					copyString(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private static void copyString(Activity activity) {

		// Both stored strings are compared with the literal text "null", not with a null
		// reference; if either matches, nothing is copied and no toast is shown.
		if (!SPValueHandler.getShareMessage(activity).equals("null")
				&& !SPValueHandler.getShareLinkMessage(activity).equals("null")) {
			JSONObject object_channel = JSONParser.buildJSON(SPValueHandler
					.getShareMessage(activity));
			String title = JSONParser.getValueFromJSONObject(object_channel,
					"share_title");
			String text = JSONParser.getValueFromJSONObject(object_channel,
					"share_text");

			JSONObject object_link = JSONParser.buildJSON(SPValueHandler
					.getShareLinkMessage(activity));
			String link = JSONParser.getValueFromJSONObject(object_link,
					"share_link");
			// Parts are joined with no separator: title "Hi", link "L" and text "T" give "HiLT".
			String urlmessage = title + link + text;

			int sysVersionNumber = PhoneInfoGetter.getSysVersionNumber();
			// Below API 11 only android.text.ClipboardManager exists; from API 11 on, the text is
			// set as a ClipData with a null label.
			if (sysVersionNumber < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				mClipboardManager.setText(urlmessage);
				Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
			} else {
				android.content.ClipboardManager mClipboardManager = (android.content.ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, urlmessage);
				mClipboardManager.setPrimaryClip(clip);
				Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();

			}

		}
	}

	/**
	 * 
	 * 创建二维码
	 * 
	 */

	public static void creatUserQRCode(final Activity activity) {
		// Runs on the caller's thread with no posting, so QR generation and the callback both
		// happen synchronously on that thread.
		String message = SPValueHandler.getShareLinkMessage(activity);
		if (message.equals("null")) {
			if (creatQRCodeCallBack != null) {
				creatQRCodeCallBack.onFailed("shareLinkMessage =null");
			}
			return;
		}
		JSONObject returnObj = JSONParser.buildJSON(message);
		String shareLink = JSONParser.getValueFromJSONObject(returnObj,
				"share_link");
		if (shareLink.equals("null")) {
			if (creatQRCodeCallBack != null) {
				creatQRCodeCallBack.onFailed("share_link =null");
			}
			return;
		}
		// A null path from QRCodeUtil means generation failed; each outcome calls at most one
		// callback method, and none when creatQRCodeCallBack is unset.
		String path = QRCodeUtil.creatUserQRCode(shareLink);
		if (path != null) {
			if (creatQRCodeCallBack != null) {
				creatQRCodeCallBack.onSuccess(path);
			}
		} else {
			if (creatQRCodeCallBack != null) {
				creatQRCodeCallBack.onFailed("qrCode creat fail");
			}
		}
	}

	/**
	 * 打开二维码扫描界面
	 * 
	 */

	public static void startScanQRCode(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CaptureActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 预留方法，当前为空实现
	 */
	public static void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

	}

	/**
	 * 获取分享链接
	 * 
	 * @param activity
	 * @param shareLinkCallback
	 */

	public static void getShareLink(final Activity activity,
			final GalrovelShareLinkCallback shareLinkCallback) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The callback given here is passed straight to the request and is not kept in
				// this class's static fields.
				GalrovelShareApiBuild.doGetShareLink(activity, shareLinkCallback);
			}
		});

	}

}
