/*
 * Static entry point for a host app's sharing. Each public call except onActivityResult and
 * setShareDebug first moves onto the activity's UI thread. init stores the given uid in
 * preferences, then either starts a fresh share init or reuses the stored share uid, and then sets
 * up Facebook with the share callback. shareLink and sharePhoto open the popups, and getShareLink
 * hands its callback to GalrovelShareApiBuild. copyShareLink reads the cached link JSON from
 * preferences and puts its share_link on the clipboard.
 */
package com.galrovel.android.sdk.share.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.galrovel.android.sdk.share.overseas.builder.GalrovelShareDialog;
import com.galrovel.android.sdk.share.overseas.builder.GalrovelSharePhotoDialog;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelInitCallback;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelShareCallback;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelShareLinkCallback;
import com.galrovel.android.sdk.share.overseas.facebook.GalrovelFacebook;
import com.galrovel.android.sdk.share.overseas.facebook.GalrovelShareApiBuild;
import com.galrovel.android.sdk.share.overseas.utils.JSONParser;
import com.galrovel.android.sdk.share.overseas.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.share.overseas.utils.SPValueHandler;
import com.galrovel.android.sdk.share.overseas.utils.GalrovelUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GalrovelShareSDK {
    /**
     * Both the share init and the Facebook init run inside one posted block, so Facebook is always
     * set up after the share init call returns.
     */
    public static void init(final Activity activity, final String galrovelUid, final GalrovelInitCallback callback,final GalrovelShareLinkCallback linkCallback,final GalrovelShareCallback shareCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("init","--init");
                //先清除zplayuid
                SPValueHandler.setGalrovelUid(activity, "");
                //覆盖新的zplayuid
                SPValueHandler.setGalrovelUid(activity, galrovelUid);

                // A fresh share init runs when no share uid is stored yet or a non-empty galrovelUid
                // is passed. Only a null or empty galrovelUid, with a share uid already stored,
                // reuses the stored one. The null check comes before equals, so a null galrovelUid
                // does not throw here.
                if(SPValueHandler.getShareUid(activity).equals("") || (galrovelUid !=null&& !galrovelUid.equals("") )){
                    GalrovelShareApiBuild.shareInit(activity, callback,linkCallback);
                }else {
                    //直接用原有的
                    GalrovelShareApiBuild.shareInitByUid(activity, callback, linkCallback);
                }

                //初始化Facebook
                GalrovelFacebook.initFacebook(activity,shareCallback);
            }
        });

    }

    /**
     * The popup method calls runOnUiThread again; since this block is already on the UI thread,
     * that inner body runs at once rather than being posted a second time.
     */
    public static  void shareLink(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("shareLink","--shareLink");
                GalrovelShareDialog.GalrovelShareWindow(activity);
            }
        });

    }

    public static void sharePhoto(final Activity activity, final String photoPath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("sharePhoto","--sharePhoto");
                GalrovelSharePhotoDialog.GalrovelShareWindow(activity,photoPath);
            }
        });


    }

    /**
     * Only hands the callback to doGetShareLink on the UI thread; nothing is returned here, and
     * whether or when the callback fires is up to that method.
     */
    public static void getShareLink(final Activity activity,final GalrovelShareLinkCallback shareLinkCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("getShareLink","--getShareLink");
                GalrovelShareApiBuild.doGetShareLink(activity,shareLinkCallback);
            }
        });

    }

    public static void copyShareLink(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("copyShareLink","--copyShareLink");
                JSONObject jsonObject;
                String link;
                // The cached message is compared with the literal string "null", which counts as
                // no link stored, and then nothing happens. The value is read from preferences a
                // second time for parsing.
                if(!SPValueHandler.getShareLinkMessage(activity).equals("null")){
                    try {
                        jsonObject = JSONParser.buildJSON(SPValueHandler.getShareLinkMessage(activity));
                        // If the key is missing or the text is not valid JSON, a JSONException
                        // skips the copy and the toast, and only the stack trace is printed.
                        link = jsonObject.getString("share_link");

                        copyString(activity,link);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private static void copyString(Activity activity, String link) {
        // Below API 11 (Honeycomb) only the older android.text.ClipboardManager exists. From 11
        // on, the content ClipboardManager with ClipData is used. Both branches show the same
        // toast after setting the text.
        int currentApiVersion = PhoneInfoGetter.getSysVersionNumber();
        if (currentApiVersion < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(link);
            Toast.makeText(activity,"Copy Success",Toast.LENGTH_LONG).show();
        }
        else{
            android.content.ClipboardManager clip = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets a null label and holds the link as plain text, replacing the current
            // primary clip.
            clip.setPrimaryClip(android.content.ClipData.newPlainText(null, link));
            Toast.makeText(activity,"Copy Success",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the other entry points, this runs on the caller's thread and passes the result
     * straight through to GalrovelFacebook.
     */
    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data){
        GalrovelFacebook.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * This sets GalrovelUtil's debug flag right away on the calling thread, not on the UI thread.
     */
    public static void setShareDebug(boolean debug) {
        GalrovelUtil.setDebug(debug);
    }

}
