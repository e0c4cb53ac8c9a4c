package com.melvivan.module.community.http.topic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user the feed recommends to follow, with the number of posts (topic_num) and whether the current user follows them.
 */
public class Recommend implements Serializable {
    private String user_id;
    private String nick;
    private String avatar;
    private long topic_num;
    @SerializedName("is_follow")
    private FollowStatus followStatus;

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

    public long getTopic_num() {
        return topic_num;
    }

    public void setTopic_num(long topic_num) {
        this.topic_num = topic_num;
    }

    public FollowStatus getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(FollowStatus followStatus) {
        this.followStatus = followStatus;
    }
}
