// Stand-in for the Facebook SDK's link content and its builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final Uri link;
    public final String title;
    public final String text;
    public final Uri image;

    ShareLinkContent(Builder builder) {
        link = builder.link;
        title = builder.title;
        text = builder.text;
        image = builder.image;
    }

    public static final class Builder {
        Uri link;
        String title;
        String text;
        Uri image;

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String text) {
            this.text = text;
            return this;
        }

        public Builder setImageUrl(Uri image) {
            this.image = image;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
