/*
 * Hosts the Unity player as the activity's whole content view and wraps the share, QR-code, push
 * and announcement SDK calls in public methods. Results come back to the game through
 * UnitySendMessage calls, which target the game object named by kUnityCallbackGOName. Most of
 * these calls go through callback objects that onCreate builds and stores in fields, so they exist
 * only after onCreate has run. Lifecycle, focus, configuration and input events are passed on to
 * the UnityPlayer, and activity results are passed on to the share SDK. The class is abstract, so
 * only a subclass can be launched.
 */
package com.galrovel.ClashTank.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;
import com.galrovel.android.sdk.notify.GalrovelNotifier;
import com.galrovel.android.sdk.notify.callback.GalrovelNotificationSdkCallback;
import com.galrovel.android.sdk.share.GalrovelShareSDK;
import com.galrovel.android.sdk.share.callback.GalrovelCreatQRCodeCallBack;
import com.galrovel.android.sdk.share.callback.GalrovelInitCallback;
import com.galrovel.android.sdk.share.callback.GalrovelScanCallBack;
import com.galrovel.android.sdk.share.callback.GalrovelShareCallback;
import com.galrovel.android.sdk.share.callback.GalrovelShareLinkCallback;
import com.galrovel.announce.AnnouncementManager;

public abstract class UnityPlayerActivity extends Activity
{
	/**
	 * Created in onCreate; every lifecycle and input override below dereferences it, so it must be
	 * set before any of them runs.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Static and not final, so a subclass can change it; every UnitySendMessage in this class
	 * targets this name, so the scene needs a game object with this exact name to receive the
	 * replies.
	 */
	protected static String kUnityCallbackGOName = "_AndroidCallback";
	
	/**
	 * These five callbacks stay null until onCreate assigns them.
	 */
	protected GalrovelInitCallback				cbGalrovelInitCallback;
	protected GalrovelShareCallback			cbGalrovelShareCallback;
	protected GalrovelShareLinkCallback		cbGalrovelShareLinkCallback;
	protected GalrovelScanCallBack				cbGalrovelScanCallBack;
	protected GalrovelCreatQRCodeCallBack		cbGalrovelCreatQRCodeCallBack;
	
	/**
	 * Passes the current callback fields to the SDK, so calling this before onCreate has finished
	 * would hand it nulls.
	 */
	public void GalrovelShareSDKInit(final String key)
	{
		GalrovelShareSDK.init(UnityPlayerActivity.this, key,
				cbGalrovelInitCallback,
				cbGalrovelShareLinkCallback,
				cbGalrovelShareCallback,
				cbGalrovelScanCallBack, 
				cbGalrovelCreatQRCodeCallBack);
	}

	public void GalrovelShareSDKshareLink()
	{

		GalrovelShareSDK.shareLink(UnityPlayerActivity.this);
	}

	public void GalrovelShareSDKgetShareLink()
	{
		GalrovelShareSDK.getShareLink(UnityPlayerActivity.this, cbGalrovelShareLinkCallback);
	}


	public void GalrovelShareSDKcopyShareLink()
	{
		GalrovelShareSDK.copyShareLink(UnityPlayerActivity.this);
	}

	public void GalrovelShareSDKsetShareDebug(boolean showLog)
	{
		GalrovelShareSDK.setShareDebug(showLog);
	}
	
	public void GalrovelCreatUserQRCode()
	{
		GalrovelShareSDK.creatUserQRCode(UnityPlayer.currentActivity);
    }
	
	public void GalrovelStartScanQRCode()
	{
		GalrovelShareSDK.startScanQRCode(UnityPlayer.currentActivity);
	}

	public void GalrovelShareSDKsharePhoto(final String type)
	{
		GalrovelShareSDK.sharePhoto(UnityPlayerActivity.this,type);
	}

	/**
	 * The callback passed here ignores its messages; startWork stores it in
	 * GalrovelNotifier.pushCallBack.
	 */
	public void GalrovelPushInit()
	{
		GalrovelNotifier.startWork(UnityPlayer.currentActivity, new GalrovelNotificationSdkCallback() {
			@Override
			public void onCallBack(String msg) {
			}
		});
	}
	
	/**
	 * The init result reaches Unity as a decimal string (result 1 is sent as "1"), and closing the
	 * announcement sends an empty string to a separate method.
	 */
	public void GalrovelGGInit()
	{
		AnnouncementManager.initialize(UnityPlayer.currentActivity, new AnnouncementManager.AnnouncementCallback() {
			@Override
			public void initCallback(int result) {
				Log.w("TAG","MSG");
				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelGGCallback", Integer.toString(result));
			}
			@Override
			public void closeShow()
			{
				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelGGCallbackClose", "");
			}
		});
	}
	
	public void GalrovelGGShow()
	{
		AnnouncementManager.showAnnouncement(UnityPlayer.currentActivity);
    }

	/**
	 * Returns true only when an active network exists and reports connected; with no active
	 * network, getActiveNetworkInfo gives null and the method returns false.
	 */
	public boolean _IsOnline(String dat)
	{
		ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Below API 16 (JELLY_BEAN), Class.forName loads and initializes AsyncTask on the main
		// thread that runs onCreate; a missing class is only printed, not rethrown.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){   
			try {   
				Class.forName("android.os.AsyncTask");     
			} catch(ClassNotFoundException e) {   
				e.printStackTrace();   
			}  
		}  
		
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		// The player view becomes the entire content view and takes focus so that it receives key
		// input.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		cbGalrovelInitCallback = new GalrovelInitCallback()
		{
			@Override
			public void initSuccess(String string)
			{
				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelInitCallbackSuccess", string);
			}

			@Override
			public void initFail(String code, String msg)
			{
				// The failure code and message are dropped; Unity receives only "{}".
				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelInitCallbackFail", "{}");
			}
		};
		
		cbGalrovelShareCallback = new GalrovelShareCallback()
		{
			@Override
			public void onSuccess(String string)
			{
				Log.e("__UnityPlayerActivity", "Share Success: " + string);

				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareCallbackSuccess", string);
			}

			@Override
			public void onCancel()
			{
				Log.e("__UnityPlayerActivity", "Share onCancel: ");

				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareCallbackCancel", "{}");
			}

			@Override
			public void onError(String error)
			{
				Log.e("__UnityPlayerActivity", "Share onError: " + error);

				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareCallbackError", error);
			}
		};
		
		cbGalrovelShareLinkCallback = new GalrovelShareLinkCallback()
		{
			@Override
			public void onSuccess(String string)
			{
				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareLinkCallbackSuccess", string);
			}

			@Override
			public void onFail(String code, String msg)
			{
				// Builds two JSON objects joined by a comma; for example, code "500" and msg
				// "busy" give {"code":"500"},{"msg":"busy"}. The values are inserted without
				// escaping.
				String shareLinkJson = String.format("{\"%s\":\"%s\"},{\"%s\":\"%s\"}",
						"code", code,
						"msg", msg);

				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareLinkCallbackFail", shareLinkJson);
			}
		};

		cbGalrovelScanCallBack = new GalrovelScanCallBack()
		{
			@Override
			public void onCancel()
			{
			}

			@Override
			public void onSuccess(String userID)
			{
				// The user ID is inserted as is; for example, "42" becomes {"userid":"42"}.
				String scanCallbackJson = String.format("{\"userid\":\"%s\"}",
						userID);

				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelScanCallBack", scanCallbackJson);
			}
		};

		cbGalrovelCreatQRCodeCallBack = new GalrovelCreatQRCodeCallBack()
		{
			@Override
			public void onSuccess(String filePath)
			{
				UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelCreatQRCodeCallBack", filePath);
			}

			// A cancelled scan and a failed QR-code creation send nothing to Unity, so scripts get
			// no reply in either case.
			@Override
			public void onFailed(String errorMsg)
			{
			}
		};
	}


	// Quit Unity
	@Override protected void onDestroy ()
	{
		super.onDestroy();
		// The activity lifecycle runs first, and the player is shut down afterwards.
		mUnityPlayer.quit();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		Log.d("__UnityPlayerActivity", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ UnityPlayerActivityChannel.onResume: ");

		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE events are handed to Unity here. All other key events go through
		// normal dispatch, which reaches onKeyDown and onKeyUp below, and those also forward to
		// Unity.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK needs the result of activities it started, such as scanning, so every
		// result is passed on after the default handling.
		GalrovelShareSDK.onActivityResult(requestCode, resultCode, data);
	}
}
