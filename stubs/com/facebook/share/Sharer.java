// Stand-in for Facebook's SDK interface com.facebook.share.Sharer: holds the result of a share.
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The id of the new post, null when the share screen gave none. */
        public String getPostId() {
            return postId;
        }
    }
}
