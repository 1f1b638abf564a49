/*
 * Builds a new photo-share Dialog on the UI thread each time it is called, from the same style and
 * layout names resolved through IdentifierGetter. The cancel button and the background image
 * dismiss it. The Facebook button hands the captured photoPath to
 * GalrovelFacebook.shareImageByFacebook. Nothing in this method checks photoPath; it is passed on
 * exactly as given.
 */
package com.galrovel.android.sdk.share.overseas.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrovel.android.sdk.share.overseas.facebook.GalrovelFacebook;
import com.galrovel.android.sdk.share.overseas.utils.IdentifierGetter;

/**
 * Same popup, layout and style as GalrovelShareDialog, but the Facebook button shares the image at
 * photoPath instead of the link.
 */
public class GalrovelSharePhotoDialog {
    /**
     * runOnUiThread runs the body at once when already on the UI thread, as when called through
     * GalrovelShareSDK.sharePhoto, and posts it otherwise.
     */
    public static void GalrovelShareWindow(final Activity activity, final String photoPath) {
         activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // The style identifier is resolved by name at run time, so a renamed or missing
                 // style resource only shows up when this line runs.
                 final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity,"galrovelShareWindowAnim"));
                 View contentView = LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity,"galrovel_share_static"), null);
                 // Returning false lets the Dialog handle back and other keys as usual, so back
                 // still closes it.
                 dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                     @Override
                     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                         return false;
                     }
                 });
                 Button galrovel_btn_cancel = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity,"galrovel_btn_cancel"));
                 galrovel_btn_cancel.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog.dismiss();
                     }
                 });
                 // The background image dismisses on tap, giving a second way to close besides
                 // cancel.
                 ImageView galrovel_sharepop_bg = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity,"galrovel_sharepop_bg"));
                 galrovel_sharepop_bg.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog.dismiss();
                     }
                 });
                 Button galrovel_btn_facebook = contentView.findViewById(IdentifierGetter.getIDIndentifier(activity,"galrovel_btn_facebook") );
                 galrovel_btn_facebook.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // photoPath is captured when the popup opens and read on each tap.
                              // The popup stays open, so tapping again shares the same path again.
                              GalrovelFacebook.shareImageByFacebook(activity,photoPath);
                          }
                 });
                 // setContentView comes before show, so the dialog is shown with its click
                 // handlers already attached.
                 dialog.setContentView(contentView);
                 dialog.show();
             }
         });

    }


}
