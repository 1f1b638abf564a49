/*
 * Builds and shows the share picker: a Dialog styled by galrovelShareWindowAnim, with content
 * inflated from a layout and every view looked up by resource name through IdentifierGetter, so
 * each named id must exist in the resources or the listener setup fails. The cancel button, the
 * background image and a touch outside each close the dialog. Channel names fill the slots in
 * order, unused slots are hidden, and a tap on any slot button closes the dialog.
 */
package com.galrovel.android.sdk.share.builder;

import android.app.Activity;
import android.app.Dialog;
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
 * Builds the share picker dialog from the "galrovel_share_static" layout, which has five channel
 * slots.
 */
public class GalrovelShareDialog {

	public static void galrovelShare(final Activity activity, int position) {
	}

	public static void GalrovelShareWindow(final Activity activity) {
		// Posting happens here as well, so a caller on any thread gets the dialog built on the UI
		// thread; all the work below runs inside this Runnable.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity,
						IdentifierGetter.getStyleIdentifier(activity,
								"galrovelShareWindowAnim"));
				LayoutInflater inflater = LayoutInflater.from(activity);
				View view = inflater
						.inflate(IdentifierGetter.getLayoutIndentifier(activity,
								"galrovel_share_static"), null);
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

				View[] layout_states = new View[5];
				for (int i = 0; i < layout_states.length; i++) {
					// Ids are formed by appending the index, e.g. slot 3 uses
					// galrovel_share_static_layout3, galrovel_share_static_btn3 and
					// galrovel_pay_static_title3; the three arrays share that index, so slot i
					// means the same entry in each.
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
				// Only non-null, non-blank names are kept, in order, so filled slots are packed
				// from slot 0: {"a", null, " ", "b", null} puts a in slot 0 and b in slot 1. No
				// more than five can be kept, which matches the slot count.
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
				// Slots from the kept count up to 4 are hidden; with two kept names, slots 2, 3
				// and 4 become GONE.
				for (int i = select_channels.size(); i < layout_states.length; i++) {
					layout_states[i].setVisibility(View.GONE);
				}
				
				
				// Every button gets a listener, filled or not; tags are set here only for filled
				// slots, so a button left without a tag shows a toast before the dismiss that
				// every tap performs.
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
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();// 显示对话框
			}
		});
	}
}
