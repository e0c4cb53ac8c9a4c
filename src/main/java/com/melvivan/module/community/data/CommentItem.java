package com.melvivan.module.community.data;

import com.melvivan.module.community.http.topic.model.Comment;

/**
 * A comment in a list together with its sending state: 0 sent, 1 sending, 2 failed. createTime
 * (local clock) identifies a comment that the server has not numbered yet; retryNum counts the
 * sends left.
 */
public class CommentItem {
    public Comment mComment;
    public int state;
    public long createTime;
    public int retryNum = 3;
}
