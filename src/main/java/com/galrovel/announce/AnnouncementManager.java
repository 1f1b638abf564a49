/*
 * Holds one announcement at a time in static state: initialize sends a GET with the game id,
 * channel and app version, and keeps the answer's data object if it has content; showAnnouncement
 * later builds a dialog from that kept object. The callback given to initialize also receives
 * closeShow, so initialize must run before showAnnouncement, and a second initialize replaces both
 * the callback and the kept announcement.
 */
package com.galrovel.announce;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galrovel.android.sdk.share.overseas.utils.ConfigValueHandler;
import com.galrovel.android.sdk.share.overseas.utils.IdentifierGetter;
import com.galrovel.android.sdk.share.overseas.utils.JSONParser;
import com.galrovel.android.sdk.share.overseas.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.share.overseas.utils.WebParamsMapBuilder;
import com.galrovel.android.sdk.share.overseas.utils.WebTask;
import com.galrovel.android.sdk.share.overseas.utils.WebTaskHandler;

import org.json.JSONObject;

/**
 * The game's announcement (公告): initialize asks the server for the current one, showAnnouncement
 * shows it in a dialog.
 */
public class AnnouncementManager {
	/** initCallback's results. */
	public static final int RESULT_FAILED = -1, RESULT_NONE = 0, RESULT_READY = 1;
	private static final String URL = "http://notice.announce-service.example/interface/announcement.php";

	public interface AnnouncementCallback {
		/** @param result RESULT_READY, RESULT_NONE, or RESULT_FAILED when the server could not be asked */
		void initCallback(int result);

		/** The announcement dialog was closed. */
		void closeShow();
	}

	/**
	 * Shared by both methods and assigned only in initialize, so closeShow goes to the callback of
	 * the latest initialize.
	 */
	private static AnnouncementCallback callback;
	private static JSONObject announcement;

	public static void initialize(Activity activity, AnnouncementCallback announcementCallback) {
		callback = announcementCallback;
		// Cleared before the request, so while it is in flight showAnnouncement shows nothing
		// rather than an older announcement.
		announcement = null;
		new WebTaskHandler(activity, new WebTask() {
			@Override
			public void doTask(String resultData, String taskName) {
				JSONObject result = JSONParser.buildJSON(resultData);
				// The answer must parse and carry errno "0": a failed request gives null text,
				// hence a null object, and a missing errno reads as "null", both giving
				// RESULT_FAILED.
				if (result == null || !"0".equals(JSONParser.getValueFromJSONObject(result, "errno"))) {
					callback.initCallback(RESULT_FAILED);
					return;
				}
				JSONObject data = JSONParser.getJSONObjectFromJSONObject(result, "data");
				// Example: data {"title":"x","content":""} counts as no announcement and gives
				// RESULT_NONE, as a missing data object does.
				boolean ready = data != null && data.optString("content").length() > 0;
				announcement = ready ? data : null;
				callback.initCallback(ready ? RESULT_READY : RESULT_NONE);
			}
		}, false).execute(WebParamsMapBuilder.buildParams(URL, new String[] {"gameid", "channel", "version"},
				new String[] {ConfigValueHandler.getGameID(activity), ConfigValueHandler.getChannel(activity), PhoneInfoGetter.getAppVersionName(activity)}));
	}

	/**
	 * Shows the announcement that initialize found; without one it does nothing.
	 */
	public static void showAnnouncement(final Activity activity) {
		// Taken into a local, so the Runnable shows the announcement present at the call even if
		// initialize clears the field before it runs.
		final JSONObject shown = announcement;
		if (shown == null) {
			return;
		}
		// The caller's thread may be any; the dialog is built and shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Style, layout and view ids are looked up by name, so the app must ship
				// galrovelShareWindowAnim, galrovel_announcement and the three galrovel_announce_
				// views.
				final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "galrovelShareWindowAnim"));
				dialog.setContentView(IdentifierGetter.getLayoutIndentifier(activity, "galrovel_announcement"));
				((TextView) dialog.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announce_title"))).setText(shown.optString("title"));
				((TextView) dialog.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announce_content"))).setText(shown.optString("content"));
				// The close view only dismisses; closeShow comes from the dismiss listener, so
				// every way the dialog is dismissed reports it.
				dialog.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announce_close")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						callback.closeShow();
					}
				});
				dialog.show();
			}
		});
	}
}
