/*
 * Hosts the Unity player as the activity's only content view and relays lifecycle, input, focus
 * and configuration events to it, while bridging a share SDK to Unity. onCreate builds the player
 * and three callback objects. Each callback forwards an outcome to the Unity object named by
 * kUnityCallbackGOName through UnitySendMessage, with one method name per outcome. The public
 * Galrovel methods called from Unity pass those callbacks to GalrovelShareSDK, so they depend on
 * onCreate having run first. ShareWindow shows a dialog whose buttons dismiss it, call
 * GalrovelFacebook, or build a plain-text share intent from stored share data.
 */
package com.garnedor.clashtank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.galrovel.android.sdk.share.overseas.GalrovelShareSDK;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelInitCallback;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelShareCallback;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelShareLinkCallback;
import com.galrovel.android.sdk.share.overseas.facebook.GalrovelFacebook;
import com.galrovel.android.sdk.share.overseas.utils.IdentifierGetter;
import com.galrovel.android.sdk.share.overseas.utils.JSONParser;
import com.galrovel.android.sdk.share.overseas.utils.SPValueHandler;

import org.json.JSONObject;

/**
 * Declared abstract, so only a concrete subclass can be launched, and it inherits all the
 * forwarding and bridge methods below.
 */
public abstract class UnityPlayerActivity extends Activity {
    /**
     * Null until onCreate assigns it, and GalrovelShareSDKInit hands it to the SDK, so init must
     * not run before onCreate.
     */
    protected GalrovelInitCallback cbGalrovelInitCallback;
    protected GalrovelShareLinkCallback cbGalrovelShareLinkCallback;
    protected GalrovelShareCallback cbGalrovelShareCallback;

    // Unity handle callback
    protected static String kUnityCallbackGOName = "_AndroidCallback";

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preload AsyncTask on API levels below 16
        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN ) {
            try {
                // Class.forName runs the static initializers of AsyncTask now, on the thread
                // executing onCreate, instead of at whatever point it is first used.
                Class.forName("android.os.AsyncTask");
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The platform requires window features to be requested before any content is set, so this
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Use a 32-bit color format
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // Every lifecycle and input override below dereferences mUnityPlayer, so they all rely on
        // this assignment having happened in onCreate.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // The player view takes focus so that key events reach it first.
        mUnityPlayer.requestFocus();
        /*Init share sdk*/
        cbGalrovelInitCallback =new GalrovelInitCallback() {
            @Override
            public void initFail(String code, String msg) {
                Log.d("-SHARE-", "initFail() called with: code = [" + code + "], msg = [" + msg + "]");
                // Unity receives a fixed empty JSON object here, so code and msg appear only in
                // the log.
                UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelInitCallbackFail", "{}");
            }

            @Override
            public void initSuccess(String result) {
                Log.d("-SHARE-", "initSuccess() called with: result = [" + result + "]");
                // The SDK's result string is passed to Unity unchanged.
                UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelInitCallbackSuccess", result);
            }
        };
        /*share callback*/
        cbGalrovelShareCallback= new GalrovelShareCallback() {
            @Override
            public void onCancel() {
                Log.e("__UnityPlayerActivity", "Share onCancel: ");
                // Cancel sends "{}", error sends the raw error text, and success sends an empty
                // string, so the Unity side must handle each payload shape separately.
                UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareCallbackCancel", "{}");
            }

            @Override
            public void onError(String error) {
                Log.e("__UnityPlayerActivity", "Share onError: " + error);
                UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareCallbackError", error);
            }

            @Override
            public void onSuccess() {
                Log.e("__UnityPlayerActivity", "Share Success: ");
                UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareCallbackSuccess", "");
            }
        };
        // The same instance is given to GalrovelShareSDK.init and to getShareLink, so both paths
        // report to the same two Unity methods.
        cbGalrovelShareLinkCallback = new GalrovelShareLinkCallback() {
            @Override
            public void onFail(String code, String msg) {
                // For example, code E1 with msg timeout gives m = {"code":"E1"},{"msg":"timeout"}.
                String m = String.format("{\"%s\":\"%s\"},{\"%s\":\"%s\"}", "code", code, "msg", msg);
                UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareLinkCallbackFail", m);
            }

            @Override
            public void onSuccess(String result) {
                UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "_cbGalrovelShareLinkCallbackSuccess", result);
            }
        };
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("__UnityPlayerActivity", "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Results with a null Intent never reach the SDK. All others are forwarded whatever their
        // requestCode.
        if(null != data)
            GalrovelShareSDK.onActivityResult(requestCode, resultCode, data);
    }


    // Quit Unity
    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        // Called after super.onDestroy, which ends the Unity player along with the activity.
        mUnityPlayer.quit();
    }

    // Pause Unity
    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null
     * NetworkInfo, meaning no active network, gives false.
     */
    public boolean _IsOnline(String url)
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    // Called in response to a change in window focus
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The return value comes only from Unity's injectEvent, and super.onKeyDown is never
        // called here, so default key handling depends on Unity returning false.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    // Pass ACTION_MULTIPLE key events straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity. Any other event takes normal dispatch,
        // which can still reach the onKeyDown and onKeyUp overrides above.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ?
                mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    // Support device rotation
    @Override
    public void onConfigurationChanged(Configuration newConfiguration)
    {
        super.onConfigurationChanged(newConfiguration);
        // Unity is told of rotation and other configuration changes this activity is declared to
        // handle itself.
        mUnityPlayer.configurationChanged(newConfiguration);
    }

    /**
     * Assigned once in onCreate and read by every override and bridge method.
     */
    protected UnityPlayer mUnityPlayer;

    public void GalrovelGGInit() {
    }
    public void GalrovelGGShow(){
    }
    public void GalrovelCreatUserQRCode(){
    }
    public void GalrovelPushInit() {
    }

    public void GalrovelStartScanQRCode(){
    }

    public void ShareWindow(Activity mActivity){
        final Activity activity = mActivity;
        // runOnUiThread makes the dialog and its views get built on the UI thread, whatever thread
        // calls ShareWindow.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The style, layout and view IDs are looked up by name at runtime through
                // IdentifierGetter, so resources with exactly these names must exist in the app.
                final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "galrovelShareWindowAnim"));
                LayoutInflater inflater = LayoutInflater.from(activity);
                View rootView = inflater.inflate(IdentifierGetter.getLayoutIndentifier(activity, "galrovel_share_static"), null);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Returning false consumes no key, so the dialog's default handling, such as
                    // back to cancel, still applies.
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        return false;
                    }
                });
                dialog.setContentView(rootView);
                // Each call overwrites these fields with the views of the newest dialog.
                galrovel_btn_cancel = rootView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_btn_cancel"));
                galrovel_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // A tap on the background image dismisses the dialog the same way the cancel
                // button does.
                galrovel_sharepop_bg = rootView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_sharepop_bg"));
                galrovel_sharepop_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                galrovel_btn_facebook = rootView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_btn_facebook"));
                galrovel_btn_facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is handed to GalrovelFacebook, which carries out the share
                        // itself.
                        GalrovelFacebook.shareByFacebook(activity);
                    }
                });
                galrovel_btn_cancel = rootView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_btn_more"));
                galrovel_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The string "null" is what is checked for, so a stored share link message
                        // reading "null" ends the click without sharing anything.
                        if(SPValueHandler.getShareLinkMessage(activity).equals("null") || SPValueHandler.getShareLinkMessage(activity).equals("null")) {
                            return;
                        }
                        JSONObject jsonObject = JSONParser.buildJSON(SPValueHandler.getShareMessage(activity));
                        String imageUrl = JSONParser.getValueFromJSONObject(jsonObject, "share_icon");
                        // The parts are joined with single spaces. For example, title Join, text
                        // me and link L give "Join me L". imageUrl is only logged and is not put
                        // into the intent.
                        String text = JSONParser.getValueFromJSONObject(jsonObject, "share_title") +
                                " " + JSONParser.getValueFromJSONObject(jsonObject, "share_text") +
                                " " + JSONParser.getValueFromJSONObject(JSONParser.buildJSON(SPValueHandler.getShareLinkMessage(activity)), "share_link");
                        Log.d("-SHARE-", "GalrovelShareSDKshareLink() called " + text + " " + imageUrl);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        // The chooser lets the user pick any app that accepts plain text. It is
                        // started from this activity, not from the activity passed in.
                        startActivity(Intent.createChooser(intent, "Share"));
                    }
                });
                dialog.show();
            }
        });
    }

    public void GalrovelShareSDKInit(String uid) {
        // uid is kept only in the static lastuid. init receives this activity and the three
        // callbacks built in onCreate.
        UnityPlayerActivity.lastuid = uid;
        GalrovelShareSDK.init(this,"", cbGalrovelInitCallback, cbGalrovelShareLinkCallback,cbGalrovelShareCallback);
    }

    public void GalrovelShareSDKsetShareDebug(boolean enable) {
        // Passes the flag straight to the SDK.
        GalrovelShareSDK.setShareDebug(enable);
    }
    public void GalrovelShareSDKshareLink() {
        /*share window*/
        ShareWindow(this);
    }
    public void GalrovelShareSDKgetShareLink() {
        /*get sharelink callback*/
        GalrovelShareSDK.getShareLink(this, cbGalrovelShareLinkCallback);
    }

    public void GalrovelShareSDKcopyShareLink() {
        // Delegates entirely to the SDK with this activity as context.
        GalrovelShareSDK.copyShareLink(this);
    }

    public void GalrovelShareSDKsharePhoto(String filePathAndName) {
        // The path string is passed on unchanged, so it must name a file the SDK can read.
        GalrovelShareSDK.sharePhoto(this, filePathAndName);
    }

    /**
     * These fields hold the views of the most recently opened share window, and each call
     * to ShareWindow overwrites them.
     */
    private ImageView galrovel_sharepop_bg;
    private Button galrovel_btn_facebook;
    private Button galrovel_btn_cancel;
    /**
     * Written only by GalrovelShareSDKInit and null before the first call. Being static, it is
     * shared by every instance.
     */
    public static String lastuid;
}
