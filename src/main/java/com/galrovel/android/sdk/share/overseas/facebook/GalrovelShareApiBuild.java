/*
 * Drives a share-reward flow against a remote service: either init call asks the service for
 * reward limits and share text and then chains into a request for the share link, while a separate
 * call reports a share event. Each request is posted through activity.runOnUiThread, signed with
 * an MD5 of its query string plus a constant secret, and handed to a WebTask callback that
 * receives the raw response string. The static suid set by a successful init is the state the
 * later calls read, so an init must succeed before a link request or report. Failures reach the
 * caller as a code and message, either the service's own errno and errmsg or the local codes -1 to
 * -5.
 */
package com.galrovel.android.sdk.share.overseas.facebook;

import android.app.Activity;

import com.galrovel.android.sdk.share.overseas.callback.GalrovelInitCallback;
import com.galrovel.android.sdk.share.overseas.callback.GalrovelShareLinkCallback;
import com.galrovel.android.sdk.share.overseas.others.APIList;
import com.galrovel.android.sdk.share.overseas.utils.ConfigValueHandler;
import com.galrovel.android.sdk.share.overseas.utils.Encrypter;
import com.galrovel.android.sdk.share.overseas.utils.JSONParser;
import com.galrovel.android.sdk.share.overseas.utils.ParamsBuilder;
import com.galrovel.android.sdk.share.overseas.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.share.overseas.utils.SPValueHandler;
import com.galrovel.android.sdk.share.overseas.utils.WebParamsMapBuilder;
import com.galrovel.android.sdk.share.overseas.utils.WebTask;
import com.galrovel.android.sdk.share.overseas.utils.WebTaskHandler;

import org.json.JSONObject;

public class GalrovelShareApiBuild {
	/**
	 * Share uid from the latest successful init, empty until then; doGetShareLink refuses to run
	 * while it is empty, and doShareReport sends whatever it holds, empty included.
	 */
	static String suid = "";
	/**
	 * Identifies the device by Android ID, Google Play ID, IMEI and IMSI alongside the stored
	 * zuid. On success the share text is saved, initSuccess receives the reward figures and the
	 * link fetch starts; on any failure only initFail is called, and shareLinkCallback hears
	 * nothing.
	 */
	public static void shareInit(final Activity activity, final GalrovelInitCallback initCallback, final GalrovelShareLinkCallback shareLinkCallback){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// sign = MD5 of the query string (leading separator dropped) followed by the secret
				String sign_str = ParamsBuilder.buildGetParams(new String[] { "anid", "channel", "gameid", "gpid", "imei", "imsi", "sdkversion", "version", "zuid" }, 
					    new String[] { PhoneInfoGetter.getAndroidID(activity), ConfigValueHandler.getChannel(activity), ConfigValueHandler.getGameID(activity), PhoneInfoGetter.getGooglePlayID(activity), 
						PhoneInfoGetter.getIMEI(activity), PhoneInfoGetter.getIMSI(activity), "1.0.3", 
						PhoneInfoGetter.getAppVersionName(activity), SPValueHandler.getGalrovelUid(activity) });
					// The nine signed values must match, one for one, the first nine request
					// values below; the getters are called again there, so any change to one array
					// has to be repeated in the other or the signature covers different data than
					// is sent.
					sign_str = sign_str + "YOUR_SIGN_SECRET";
					new WebTaskHandler(activity, new WebTask() {
						
						@Override
						public void doTask(String resultData, String taskName) {
							// A null result is reported as -1; any exception thrown while parsing
							// or building JSON in the try ends in the catch as -2 with the
							// exception message.
							if(resultData==null)
								initCallback.initFail("-1", "init callback data null");
							else{
								try{
									JSONObject json_result = JSONParser.buildJSON(resultData);
									String errno = JSONParser.getValueFromJSONObject(json_result, "errno");
									String errmsg = JSONParser.getValueFromJSONObject(json_result, "errmsg");
									// Only the string "0" counts as success; a missing errno takes
									// the failure branch, and initFail then receives null as its
									// code.
									if(errno!=null&&errno.equals("0")){
										JSONObject json_data = JSONParser.getJSONObjectFromJSONObject(json_result, "data");
										String incr_reward = JSONParser.getValueFromJSONObject(json_data, "incr_reward");
										String uid = JSONParser.getValueFromJSONObject(json_data, "uid");
										String share_icon = JSONParser.getValueFromJSONObject(json_data, "share_icon");
										String share_title = JSONParser.getValueFromJSONObject(json_data, "share_title");
										String share_text = JSONParser.getValueFromJSONObject(json_data, "share_text");
										String daylimit = JSONParser.getValueFromJSONObject(json_data, "daylimit");
										String weeklimit = JSONParser.getValueFromJSONObject(json_data, "weeklimit");
										String coin = JSONParser.getValueFromJSONObject(json_data, "coin");
										// The returned uid is persisted as the share uid only when
										// no zuid is stored yet, whereas suid is updated on every
										// success; shareInitByUid later sends the persisted value.
										if(SPValueHandler.getGalrovelUid(activity).equals(""))
											SPValueHandler.setShareUid(activity, uid);
										suid = uid;
										// The caller gets only the four reward fields, while the
										// three share text fields go to preferences, saved before
										// initSuccess so they are readable inside that callback.
										JSONObject json_initResult = new JSONObject();
										json_initResult.put("weeklimit", weeklimit);
										json_initResult.put("coin", coin);
										json_initResult.put("daylimit", daylimit);
										json_initResult.put("incr_reward", incr_reward);
										
										JSONObject json_share_message = new JSONObject();
										json_share_message.put("share_icon", share_icon);
										json_share_message.put("share_title", share_title);
										json_share_message.put("share_text", share_text);
										SPValueHandler.setShareMessage(activity, json_share_message.toString());
										
										initCallback.initSuccess(json_initResult.toString());
										
										
										// Runs after initSuccess, so the link result always
										// follows the init result; it posts again to the UI thread
										// and reads the suid set just above.
										doGetShareLink(activity, shareLinkCallback);
										
									}else{
										initCallback.initFail(errno, errmsg);
									}
								}catch(Exception e){
									initCallback.initFail("-2", e.getMessage());
									e.printStackTrace();
								}
							}
						}
					}, false).execute(WebParamsMapBuilder.buildParams(APIList.getInitUrl(), new String[]{"anid", "channel", "gameid", "gpid", "imei", "imsi", "sdkversion", "version", "zuid", "sign"}, 
							new String[]{PhoneInfoGetter.getAndroidID(activity), ConfigValueHandler.getChannel(activity), ConfigValueHandler.getGameID(activity), PhoneInfoGetter.getGooglePlayID(activity), 
							PhoneInfoGetter.getIMEI(activity), PhoneInfoGetter.getIMSI(activity), "1.0.3", 
							PhoneInfoGetter.getAppVersionName(activity), SPValueHandler.getGalrovelUid(activity),Encrypter.doMD5EncodeWithLowercase(sign_str.substring(1))}));
			}
		});
		
	}
	
	/**
	 * Identifies the player by the share uid persisted by shareInit plus the zuid, sending no
	 * device identifiers. Response handling mirrors shareInit except that it never writes the
	 * share uid to preferences, only to suid.
	 */
	public static void shareInitByUid(final Activity activity, final GalrovelInitCallback initCallback, final GalrovelShareLinkCallback shareLinkCallback){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Six signed keys, in alphabetical order like the other signed strings, matching
				// the first six request values below.
				String sign_str = ParamsBuilder.buildGetParams(new String[] { "channel", "gameid", "sdkversion", "uid", "version", "zuid" }, 
					    new String[] { ConfigValueHandler.getChannel(activity), ConfigValueHandler.getGameID(activity), "1.0.3", 
						SPValueHandler.getShareUid(activity), PhoneInfoGetter.getAppVersionName(activity), SPValueHandler.getGalrovelUid(activity) });
					sign_str = sign_str + "YOUR_SIGN_SECRET";
					new WebTaskHandler(activity, new WebTask() {
						
						@Override
						public void doTask(String resultData, String taskName) {
							if(resultData==null)
								initCallback.initFail("-1", "init callback data null");
							else{
								try{
									JSONObject json_result = JSONParser.buildJSON(resultData);
									String errno = JSONParser.getValueFromJSONObject(json_result, "errno");
									String errmsg = JSONParser.getValueFromJSONObject(json_result, "errmsg");
									if(errno!=null&&errno.equals("0")){
										JSONObject json_data = JSONParser.getJSONObjectFromJSONObject(json_result, "data");
										String incr_reward = JSONParser.getValueFromJSONObject(json_data, "incr_reward");
										String uid = JSONParser.getValueFromJSONObject(json_data, "uid");
										String share_icon = JSONParser.getValueFromJSONObject(json_data, "share_icon");
										String share_title = JSONParser.getValueFromJSONObject(json_data, "share_title");
										String share_text = JSONParser.getValueFromJSONObject(json_data, "share_text");
										String daylimit = JSONParser.getValueFromJSONObject(json_data, "daylimit");
										String weeklimit = JSONParser.getValueFromJSONObject(json_data, "weeklimit");
										String coin = JSONParser.getValueFromJSONObject(json_data, "coin");
										suid = uid;
										JSONObject json_initResult = new JSONObject();
										json_initResult.put("weeklimit", weeklimit);
										json_initResult.put("coin", coin);
										json_initResult.put("daylimit", daylimit);
										json_initResult.put("incr_reward", incr_reward);
										
										JSONObject json_share_message = new JSONObject();
										json_share_message.put("share_icon", share_icon);
										json_share_message.put("share_title", share_title);
										json_share_message.put("share_text", share_text);
										SPValueHandler.setShareMessage(activity, json_share_message.toString());
										
										initCallback.initSuccess(json_initResult.toString());
										
										doGetShareLink(activity, shareLinkCallback);
									}else{
										initCallback.initFail(errno, errmsg);
									}
								}catch(Exception e){
									e.printStackTrace();
									initCallback.initFail("-2", e.getMessage());
								}
							}
						}
					}, false).execute(WebParamsMapBuilder.buildParams(APIList.getInitUrl(), new String[]{"channel", "gameid", "sdkversion", "uid", "version", "zuid", "sign"}, 
							new String[]{ConfigValueHandler.getChannel(activity), ConfigValueHandler.getGameID(activity), "1.0.3", 
							SPValueHandler.getShareUid(activity), PhoneInfoGetter.getAppVersionName(activity), SPValueHandler.getGalrovelUid(activity),Encrypter.doMD5EncodeWithLowercase(sign_str.substring(1))}));
			}
		});
		
	}
	
	/**
	 * Callable on its own once an init has set suid. On success the data object is stored in
	 * preferences before onSuccess gets the same JSON text; a null result is -4 and a thrown
	 * exception -5.
	 */
	public static void doGetShareLink(final Activity activity, final GalrovelShareLinkCallback shareLinkCallback){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Checked when the posted Runnable runs, not when doGetShareLink is called, so an
				// init finishing in between is seen.
				if(suid.equals("")) {
					shareLinkCallback.onFail("-3", "uid is null,please call init method");
					return;
				}
				// The sign input is written inline with no leading separator, so no substring(1)
				// is taken; with suid "42" and zuid "7" it hashes "uid=42&zuid=7" followed by the
				// secret.
				new WebTaskHandler(activity, new WebTask() {
					
					@Override
					public void doTask(String resultData, String taskName) {
						if(resultData==null)
							shareLinkCallback.onFail("-4", "network have probleam,service callback share link is null.");
						else{
							try{
								JSONObject json_result = JSONParser.buildJSON(resultData);
								String errno = JSONParser.getValueFromJSONObject(json_result, "errno");
								String errmsg = JSONParser.getValueFromJSONObject(json_result, "errmsg");
								if(errno!=null&&errno.equals("0")){
									JSONObject json_data = JSONParser.getJSONObjectFromJSONObject(json_result, "data");
									SPValueHandler.setShareLinkMessage(activity, json_data.toString());
									shareLinkCallback.onSuccess(json_data.toString());
								}else{
									shareLinkCallback.onFail(errno, errmsg);
								}
								
							}catch(Exception e){
								shareLinkCallback.onFail("-5", e.getMessage());
								e.printStackTrace();
							}
						}
					}
				}, false).execute(WebParamsMapBuilder.buildParams(APIList.getShareLinkUrl(), 
						new String[]{"uid", "zuid", "sign"}, new String[]{
						suid, SPValueHandler.getGalrovelUid(activity),
						Encrypter.doMD5EncodeWithLowercase(
								"uid="+suid+"&zuid="+SPValueHandler.getGalrovelUid(activity)+"YOUR_SIGN_SECRET")}));
			}
		});
	}
	/**
	 * Reports a share event with the caller's showType and the fixed type "6", without checking
	 * suid or init state; since the result is discarded, the caller learns nothing of success or
	 * failure.
	 */
	public static void doShareReport(final Activity activity, final String showType){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Whole seconds since the epoch; e.g. 12345678 ms becomes 12345, sent as "12345"
				// in both the signed string and the request.
				long time = System.currentTimeMillis()/1000;
				// Signed keys are alphabetical while the request below lists them as uid,
				// showtype, type, time, zuid, so the two arrays are kept by hand and a new
				// parameter needs an entry in each.
				String sign_str = ParamsBuilder.buildGetParams(new String[] { "showtype", "time", "type", "uid", "zuid" }, 
			    new String[] { showType, time+"", "6", 
				suid, SPValueHandler.getGalrovelUid(activity)});
			    sign_str = sign_str + "YOUR_SIGN_SECRET";
			   
			   
			    new WebTaskHandler(activity, new WebTask() {
					
					@Override
					public void doTask(String resultData, String taskName) {
						// the report result is ignored
					}
				}, false).execute(WebParamsMapBuilder.buildParams(APIList.getShareReportUrl(), new String[]{"uid", "showtype", "type", "time", "zuid", "sign"}, 
						new String[]{suid, showType, "6", time+"", SPValueHandler.getGalrovelUid(activity),Encrypter.doMD5EncodeWithLowercase(sign_str.substring(1))}));
			}
		});
		
	}
}
