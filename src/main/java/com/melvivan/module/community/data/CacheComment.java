package com.melvivan.module.community.data;

/**
 * A comment typed but not sent, kept per post until the comment screen opens again.
 */
public class CacheComment {
    public String content;
    public String replyCommentId;
    public String replyUserId;
    public String replyUserNick;
}
