// Stand-in for the Facebook SDK's link content and its builder, under the shortened names that the code
// calls: a(link), d(title), c(text), b(image), a() builds.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final Uri link;
    public final String title;
    public final String text;
    public final Uri image;

    ShareLinkContent(a_2 builder) {
        link = builder.link;
        title = builder.title;
        text = builder.text;
        image = builder.image;
    }

    public static final class a_2 {
        Uri link;
        String title;
        String text;
        Uri image;

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public a_2 d(String title) {
            this.title = title;
            return this;
        }

        public a_2 c(String text) {
            this.text = text;
            return this;
        }

        public a_2 b(Uri image) {
            this.image = image;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
