/*
 * Builds a new link-share Dialog on the UI thread each time it is called. The style, layout and
 * view ids are looked up by name through IdentifierGetter. The cancel button and the background
 * image both dismiss the dialog, and the Facebook button starts GalrovelFacebook.shareByFacebook.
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
 * Builds and shows the link-share popup.
 */
public class GalrovelShareDialog {
    public static void GalrovelShareWindow(final Activity activity) {
         activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity,"galrovelShareWindowAnim"));
                 // Inflating with a null parent means layout params on the root element of the
                 // layout are not applied. The dialog's own window sizing decides the size.
                 View contentView = LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity,"galrovel_share_static"), null);
                 // Returning false consumes no key, so back and every other key keep the Dialog's
                 // default handling.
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
                 // A tap on the background image closes the popup, just like the cancel button.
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
                              // The dialog is not dismissed here, so it stays open behind the
                              // Facebook share flow.
                              GalrovelFacebook.shareByFacebook(activity);
                          }
                 });
                 // The content view is set before show, so the wired buttons are in place when the
                 // dialog appears.
                 dialog.setContentView(contentView);
                 dialog.show();
             }
         });

    }


}
