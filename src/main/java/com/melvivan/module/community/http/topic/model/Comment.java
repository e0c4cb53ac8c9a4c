package com.melvivan.module.community.http.topic.model;

import java.io.Serializable;

/**
 * One comment on a post; a reply names the comment (reply_cid) and the user (reply_user_id, reply_nick) it answers. add_time is in seconds.
 */
public class Comment implements Serializable {
    private String cid;
    private String tid;
    private String user_id;
    private String nick;
    private String avatar;
    private String content;
    private String reply_cid;
    private String reply_user_id;
    private String reply_nick;
    private long add_time;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_cid() {
        return reply_cid;
    }

    public void setReply_cid(String reply_cid) {
        this.reply_cid = reply_cid;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getReply_nick() {
        return reply_nick;
    }

    public void setReply_nick(String reply_nick) {
        this.reply_nick = reply_nick;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    /** A field-by-field copy, so the copy can be listed apart from the original. */
    public Comment copy() {
        Comment c = new Comment();
        c.cid = cid;
        c.tid = tid;
        c.user_id = user_id;
        c.nick = nick;
        c.avatar = avatar;
        c.content = content;
        c.reply_cid = reply_cid;
        c.reply_user_id = reply_user_id;
        c.reply_nick = reply_nick;
        c.add_time = add_time;
        return c;
    }
}
