// Stand-in for the Facebook SDK's sharer: Result is a share's result, getPostId() its post id.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
