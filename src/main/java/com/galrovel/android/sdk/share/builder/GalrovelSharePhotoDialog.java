/*
 * Shows the same picker as GalrovelShareDialog, built on the UI thread from the same layout and
 * resource names, with the same slot filling, hiding and dismiss handling. Each call first stores
 * the given path in the package-visible static photoPath, so the latest path stays readable within
 * the package after the dialog closes; a key listener is also attached to the dialog.
 */
package com.galrovel.android.sdk.share.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovel.android.sdk.share.utils.IdentifierGetter;
import com.galrovel.android.sdk.share.utils.ShareConfigHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the same five-slot picker as GalrovelShareDialog and also records the photo path it was
 * opened with.
 */
public class GalrovelSharePhotoDialog {

	public static void galrovelShare(final Activity activity, int position) {
	}

	/**
	 * Static and overwritten on every call, so only one path is held at a time; it is written
	 * inside the UI-thread Runnable, not by the time GalrovelShareWindow returns.
	 */
	static String photoPath;

	public static void GalrovelShareWindow(final Activity activity,
			final String path) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				photoPath = path;
				final Dialog dialog = new Dialog(activity,
						IdentifierGetter.getStyleIdentifier(activity,
								"galrovelShareWindowAnim"));
				LayoutInflater inflater = LayoutInflater.from(activity);
				View view = inflater
						.inflate(IdentifierGetter.getLayoutIndentifier(activity,
								"galrovel_share_static"), null);

				// Returning false leaves every key unconsumed, so the dialog's default key
				// handling still applies and Back still cancels it.
				dialog.setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				});

				Button galrovel_btn_cancel = view
						.findViewById(IdentifierGetter.getIDIndentifier(
								activity, "galrovel_btn_cancel"));
				galrovel_btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ImageView galrovel_sharepop_bg = view
						.findViewById(IdentifierGetter.getIDIndentifier(
								activity, "galrovel_sharepop_bg"));
				galrovel_sharepop_bg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Ids use the index as a suffix, as in GalrovelShareDialog: slot 0 maps to
				// galrovel_share_static_layout0, galrovel_share_static_btn0 and
				// galrovel_pay_static_title0.
				View[] layout_states = new View[5];
				for (int i = 0; i < layout_states.length; i++) {
					layout_states[i] = view.findViewById(IdentifierGetter
							.getIDIndentifier(activity,
									"galrovel_share_static_layout" + i));
				}

				ImageButton[] btn_states = new ImageButton[5];
				for (int i = 0; i < btn_states.length; i++) {
					btn_states[i] = view.findViewById(IdentifierGetter
							.getIDIndentifier(activity,
									"galrovel_share_static_btn" + i));
				}

				TextView[] textViews = new TextView[5];
				for (int i = 0; i < textViews.length; i++) {
					textViews[i] = view.findViewById(IdentifierGetter
							.getIDIndentifier(activity,
									"galrovel_pay_static_title" + i));
				}

				String[] channelList = new String[5];
				List<String> select_channels = new ArrayList<String>();
				// Kept names fill slots from 0 in order; {null, "x", "", null, "y"} puts x in slot
				// 0 and y in slot 1, and slots 2 to 4 are then hidden by the loop below.
				for (int i = 0; i < channelList.length; i++) {
					if (channelList[i] != null
							&& !(channelList[i].trim().equals(""))) {
						select_channels.add(channelList[i]);
					}
				}
				
				for (int i = 0; i < select_channels.size(); i++) {
					layout_states[i].setVisibility(View.VISIBLE);
					btn_states[i]
							.setBackgroundResource(IdentifierGetter
									.getDrawableIdentifier(
											activity,
											ShareConfigHandler
													.getDrawableName(select_channels
															.get(i))));
					btn_states[i].setTag(select_channels.get(i));
					textViews[i]
							.setText(ShareConfigHandler.getTitle(select_channels
									.get(i)));
				}
				for (int i = select_channels.size(); i < layout_states.length; i++) {
					layout_states[i].setVisibility(View.GONE);
				}
				// A tap on any slot closes the dialog; a button with no tag, which includes every
				// unfilled slot set up here, first shows a toast. The tag is cast to String
				// because only channel names are set as tags here.
				for (int i = 0; i < btn_states.length; i++) {
					btn_states[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							if (v != null) {
								String tag = (String) v.getTag();
								if (tag == null) {
									Toast.makeText(activity,"即将开通,敬请期待", Toast.LENGTH_SHORT).show();
								}
							}
							dialog.dismiss();
							
						}
					});
				}
				
				// 将布局设置给Dialog
				dialog.setContentView(view);
				// Along with the cancel button and the background image, a touch outside the
				// dialog also closes it.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();// 显示对话框
			}
		});
	}

}
