// Stand-in for the Facebook SDK's share dialog, under the shortened names that the code calls: not the
// SDK. a(content) starts the Facebook share activity for result, with the content in the intent; the
// result that comes back through the callback manager becomes onSuccess (RESULT_OK, "postId"),
// onError (an "error" extra) or onCancel.
package com.facebook.share.a;

import android.app.Activity;
import android.content.Intent;

import com.facebook.d;
import com.facebook.f;
import com.facebook.i;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class a_2 {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a(d callbackManager, final f<com.facebook.share.a_2.a_3> callback) {
        callbackManager.register(REQUEST_CODE, new d() {
            @Override
            public boolean a(int requestCode, int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new i(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new com.facebook.share.a_2.a_3(data == null ? null : data.getStringExtra("postId")));
                } else {
                    callback.onCancel();
                }
                return true;
            }

            @Override
            public void register(int requestCode, d handler) {
            }
        });
    }

    public void a(ShareLinkContent content) {
        Intent intent = new Intent(ACTION).putExtra("link", content.link.toString()).putExtra("title", content.title)
                .putExtra("text", content.text).putExtra("image", String.valueOf(content.image));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void a(SharePhotoContent content) {
        Intent intent = new Intent(ACTION).putExtra("photos", content.photos.size());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
