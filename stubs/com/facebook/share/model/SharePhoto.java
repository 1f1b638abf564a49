// Stand-in for the Facebook SDK's photo and its builder, under the shortened names that the code
// calls: a(bitmap), c() builds.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    public final Bitmap bitmap;

    SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static final class a_2 {
        private Bitmap bitmap;

        public a_2 a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto c() {
            return new SharePhoto(bitmap);
        }
    }
}
