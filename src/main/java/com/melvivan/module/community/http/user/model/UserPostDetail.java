/*
 * Carries one user's profile as a serializable bean: the follower, following, collect and like
 * counts, nick, avatar, user_id, a FollowStatus follow state, a label string and a list of nested
 * Label entries. Three of the count setters clamp negative input to zero, and every other setter
 * stores its value as given.
 */
package com.melvivan.module.community.http.user.model;

import com.melvivan.module.community.http.topic.model.FollowStatus;

import java.io.Serializable;
import java.util.List;

public class UserPostDetail implements Serializable {
    //粉丝数
    private long fans;
    //关注数
    private long attention;
    //收藏数量
    private long collect;
    //点赞数量
    private long like_num;
    //昵称
    private String nick;
    //头像
    private String avatar;
    //用户的 user_id
    private String user_id;
    //用户是否被当前用户所关注
    private FollowStatus is_follow;
    /**
     * The label string is kept apart from labelList, and nothing in this class ties the two
     * together.
     */
    private String label;
    //标签列表
    private List<Label> labelList;

    public long getAttention() {
        return attention;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCollect() {
        return collect;
    }

    public long getFans() {
        return fans;
    }

    public FollowStatus getIs_follow() {
        return is_follow;
    }

    public String getLabel() {
        return label;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    public long getLike_num() {
        return like_num;
    }

    public String getNick() {
        return nick;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAttention(long attention) {
        // A negative count is stored as 0: setAttention(-3) keeps 0 while setAttention(7) keeps 7.
        // setFans and setLike_num apply the same rule.
        if (attention < 0) {
            attention = 0;
        }
        this.attention = attention;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Unlike attention, fans and like_num, the collect count keeps negative values as given.
     */
    public void setCollect(long collect) {
        this.collect = collect;
    }

    public void setFans(long fans) {
        if (fans < 0) {
            fans = 0;
        }
        this.fans = fans;
    }

    public void setIs_follow(FollowStatus is_follow) {
        this.is_follow = is_follow;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getLabelList.
     */
    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }

    public void setLike_num(long like_num) {
        if (like_num < 0) {
            like_num = 0;
        }
        this.like_num = like_num;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // is_follow, label and labelList are printed inside quotes. labelList is printed with the
        // list's own toString, which calls Label.toString for each entry.
        return "UserPostDetail{" +
            "fans=" + fans +
            ", attention=" + attention +
            ", collect=" + collect +
            ", like_num=" + like_num +
            ", nick='" + nick + '\'' +
            ", avatar='" + avatar + '\'' +
            ", user_id='" + user_id + '\'' +
            ", is_follow='" + is_follow + '\'' +
            ", label='" + label + '\'' +
            ", labelList='" + labelList + '\'' +
            '}';
    }

    /**
     * Nested tag entry with a name, an icon and a sort value. Nothing here orders entries by sort,
     * so any ordering is left to the code that reads the list.
     */
    public static class Label implements Serializable {
        //标签名称
        private String label_name;
        //标签图标
        private String icon;
        //标签排序
        private int sort;

        public String getIcon() {
            return icon;
        }

        public String getLabel_name() {
            return label_name;
        }

        public int getSort() {
            return sort;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        @Override
        public String toString() {
            return "Label{" +
                "label_name='" + label_name + '\'' +
                ", icon='" + icon + '\'' +
                ", sort=" + sort +
                '}';
        }
    }
}
