// Stand-in for the Facebook SDK's sharer, under the shortened names that the code calls: a_3 is a
// share's result, a() its post id.
package com.facebook.share;

public interface a_2 {
    final class a_3 {
        private final String postId;

        public a_3(String postId) {
            this.postId = postId;
        }

        public String a() {
            return postId;
        }
    }
}
