// Stand-in for the Facebook SDK's photo content and its builder, under the shortened names that the
// code calls: a(photo) adds one, a() builds.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent {
    public final List<SharePhoto> photos;

    SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public static final class a_2 {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public a_2 a(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent a() {
            return new SharePhotoContent(photos);
        }
    }
}
