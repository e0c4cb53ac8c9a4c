/*
 * Holds one follower entry as a serializable bean with user_id, nick, avatar, fan_user_id, is_deny
 * and fid, all read and written through plain accessors, and treats two entries as the same when
 * their fid matches.
 */
package com.melvivan.module.community.http.user.model;

import java.io.Serializable;
import java.util.Objects;

public class Fans implements Serializable {
    //用户id
    private String user_id;
    //用户昵称
    private String nick;
    //用户头像
    private String avatar;
    private String fan_user_id;
    private int is_deny;
    private String fid;

    public String getAvatar() {
        return avatar;
    }

    public String getFan_user_id() {
        return fan_user_id;
    }

    public String getFid() {
        return fid;
    }

    public int getIs_deny() {
        return is_deny;
    }

    public String getNick() {
        return nick;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFan_user_id(String fan_user_id) {
        this.fan_user_id = fan_user_id;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setIs_deny(int is_deny) {
        this.is_deny = is_deny;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "Fans{" +
            "user_id='" + user_id + '\'' +
            ", nick='" + nick + '\'' +
            ", avatar='" + avatar + '\'' +
            ", fan_user_id='" + fan_user_id + '\'' +
            ", is_deny=" + is_deny +
            ", fid=" + fid +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Fans fans = (Fans) o;
        // Only fid decides equality, so two entries with the same fid but a different nick or
        // avatar are equal, and two entries whose fid is null are also equal.
        return Objects.equals(fid, fans.fid);
    }

    /**
     * Hashes only fid so that it agrees with equals; changing fid after the entry is put into a
     * HashSet or HashMap leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fid);
    }
}
