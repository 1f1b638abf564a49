// Stand-in for the Facebook SDK's share dialog: not the SDK. show(content) starts the Facebook share
// activity for result, with the content in the intent; the result that comes back through the
// callback manager becomes onSuccess (RESULT_OK, "postId"), onError (an "error" extra) or onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                } else {
                    callback.onCancel();
                }
                return true;
            }

            @Override
            public void register(int requestCode, CallbackManager handler) {
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION).putExtra("link", content.link.toString()).putExtra("title", content.title)
                .putExtra("text", content.text).putExtra("image", String.valueOf(content.image));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void show(SharePhotoContent content) {
        Intent intent = new Intent(ACTION).putExtra("photos", content.photos.size());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
