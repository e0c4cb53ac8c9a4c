package com.melvivan.module.community.http.topic.model;

/**
 * What the server answers to a new comment: the id it gave the comment.
 */
public class CommentRespResult {
    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
