/*
 * Models one notification about a post as a serializable bean. It records who acted (nick, avatar,
 * do_user_id), the message kind from UserPostMessageType, the post's tid, topic_type and cover,
 * plus mid, text content and an add_time stamp. Every field goes through a plain getter and setter
 * with no checks, and toString lists all of the fields under the label UserMessage.
 */
package com.melvivan.module.community.http.user.model;

import com.melvivan.module.community.http.topic.model.PostTypeEnum;

import java.io.Serializable;

public class UserPostMessage implements Serializable {
    //用户昵称
    private String nick;
    //用户头像
    private String avatar;
    //消息类型
    private UserPostMessageType msg_type;
    //帖子id
    private String tid;
    //消息id
    private String mid;
    //封面
    private String cover_url;
    //内容
    private String content;
    //帖子类型
    private PostTypeEnum topic_type;
    //操作时间戳
    private long add_time;
    //操作的用户id
    private String do_user_id;

    public long getAdd_time() {
        return add_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getDo_user_id() {
        return do_user_id;
    }

    public String getMid() {
        return mid;
    }

    public UserPostMessageType getMsg_type() {
        return msg_type;
    }

    public String getNick() {
        return nick;
    }

    public String getTid() {
        return tid;
    }

    public PostTypeEnum getTopic_type() {
        return topic_type;
    }

    /**
     * Stores the stamp unchecked, so zero or negative values pass straight through to getAdd_time.
     */
    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDo_user_id(String do_user_id) {
        this.do_user_id = do_user_id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Accepts null, in which case toString prints msg_type=null.
     */
    public void setMsg_type(UserPostMessageType msg_type) {
        this.msg_type = msg_type;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * topic_type uses the same PostTypeEnum as the post models, so it can be compared directly
     * with their type.
     */
    public void setTopic_type(PostTypeEnum topic_type) {
        this.topic_type = topic_type;
    }

    @Override
    public String toString() {
        // Quotes every string field except do_user_id, and prints msg_type and topic_type with the
        // enums' own toString.
        return "UserMessage{" +
            "nick='" + nick + '\'' +
            ", msg_type=" + msg_type +
            ", avatar='" + avatar + '\'' +
            ", tid='" + tid + '\'' +
            ", mid='" + mid + '\'' +
            ", cover_url='" + cover_url + '\'' +
            ", content='" + content + '\'' +
            ", topic_type=" + topic_type +
            ", add_time=" + add_time +
            ", do_user_id=" + do_user_id +
            '}';
    }
}
