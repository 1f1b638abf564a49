/*
 * Shares to Facebook through one static ShareDialog and CallbackManager, which initFacebook
 * creates on the UI thread. Each share method then opens that dialog with either link content
 * built from two stored JSON messages or photo content decoded from a file. Dialog results reach
 * facebookShareCallback only when the host activity forwards its activity results to
 * onActivityResult here. The share methods set shareType, and initFacebook sets activity and
 * shareCallback, so that GalrovelFacebookCallback can read them when the dialog finishes. Until
 * initFacebook has run, shareDialog is null and both share methods do nothing.
 */
package com.galrovel.android.sdk.share.overseas.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelShareCallback;
import com.galrovel.android.sdk.share.overseas.utils.JSONParser;
import com.galrovel.android.sdk.share.overseas.utils.SPValueHandler;

import java.io.File;

import org.json.JSONObject;

public class GalrovelFacebook {
	private static CallbackManager callbackManager;
	private static ShareDialog shareDialog;
	static GalrovelShareCallback shareCallback;
	private static FacebookCallback<Sharer.Result> facebookShareCallback = new GalrovelFacebookCallback();
	static Activity activity;
	/**
	 * Holds "link" or "photo" and is read when a result arrives, so it reflects whichever share
	 * method ran last.
	 */
	static String shareType = "link";

	public static void initFacebook(final Activity activity, GalrovelShareCallback shareCallback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// These assignments run inside the Runnable on the UI thread, and each call
				// replaces the callback and activity used for every later result.
				GalrovelFacebook.shareCallback = shareCallback;
				GalrovelFacebook.activity = activity;
				// The SDK is initialized before the dialog is built, and the dialog's callback is
				// registered on the same callbackManager that onActivityResult feeds.
				FacebookSdk.sdkInitialize(activity);
				callbackManager = CallbackManager.Factory.create();
				shareDialog = new ShareDialog(activity);
				shareDialog.registerCallback(callbackManager, facebookShareCallback);
			}
		});
	}

	/**
	 * The host activity must call this from its own onActivityResult, or share outcomes never
	 * reach the callback; before initFacebook it drops the result.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void shareByFacebook(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is set before the dialog check, so it changes even when no dialog is shown.
				shareType = "link";
				if (shareDialog != null) {
					// Both stored messages must be something other than the literal string "null";
					// otherwise nothing is shown and no callback fires.
					if (!SPValueHandler.getShareMessage(activity).equals("null") && !SPValueHandler.getShareLinkMessage(activity).equals("null")) {
						// Icon, title and text come from the share message, while the link comes
						// from the separate link message.
						JSONObject shareMessage = JSONParser.buildJSON(SPValueHandler.getShareMessage(activity));
						String shareIcon = JSONParser.getValueFromJSONObject(shareMessage, "share_icon");
						String share_title = JSONParser.getValueFromJSONObject(shareMessage, "share_title");
						String share_text = JSONParser.getValueFromJSONObject(shareMessage, "share_text");

						JSONObject shareLinkMessage = JSONParser.buildJSON(SPValueHandler.getShareLinkMessage(activity));
						String share_link = JSONParser.getValueFromJSONObject(shareLinkMessage, "share_link");
						ShareLinkContent content = new ShareLinkContent.Builder()
								.setContentUrl(Uri.parse(share_link))
								.setContentTitle(share_title)//分享标题
								.setContentDescription(share_text)//内容
								.setImageUrl(Uri.parse(shareIcon))//图标
								.build();
						shareDialog.show(content);
					}
				}
			}
		});

	}

	public static void shareImageByFacebook(final Activity activity, final String photoPath) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareType = "photo";
				if (shareDialog != null) {
					// The path is checked on the UI thread when the Runnable runs, not when this
					// method is called.
					File photoFile = new File(photoPath);
					// A missing file is reported through shareCallback, where one is set, without the
					// dialog being opened.
					if (!photoFile.exists()) {
						if (shareCallback != null) {
							shareCallback.onError("photoPath not exists");
						}
					} else {
						// The whole file is decoded into one Bitmap at full size before being
						// wrapped as the single photo of the content.
						Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
						SharePhoto photo = new SharePhoto.Builder()
								.setBitmap(bitmap)
								.build();
						SharePhotoContent content = new SharePhotoContent.Builder()
								.addPhoto(photo)
								.build();
						shareDialog.show(content);
					}
				}
			}
		});
	}
}
