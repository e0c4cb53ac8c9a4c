package com.melvivan.module.community.http.topic.model;

import java.io.Serializable;
import java.util.List;

/**
 * One community post as the server sends it. content is the JSON list of the post's media
 * (PostContentData), postion_text the JSON of its place ("cn" and "en" keys), label the JSON list
 * of its labels. The is_* states are the current user's relation to the post and its author.
 */
public class Post implements Serializable {
    private String tid;
    private String user_id;
    private String nick;
    private String avatar;
    private PostTypeEnum type;
    private String content;
    private String intro;
    private String label;
    private String postion_text;
    private String cover_url;
    private long add_time;
    private long like_num;
    private long comment_num;
    private LikeStatus is_like;
    private FollowStatus is_follow;
    private PostFavoriteState is_collect;
    private PostShieldState is_deny;
    private List<Comment> comments;
    /** Set on a post read back from the local drafts (not yet on the server). */
    public transient boolean isFromDb;
    /** The translated intro, once the user asked for it. */
    public transient String translateResult;

    /** One picture or video of a post, with its size in pixels. */
    public static class PostContentData implements Serializable {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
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

    public PostTypeEnum getType() {
        return type;
    }

    public void setType(PostTypeEnum type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPostion_text() {
        return postion_text;
    }

    public void setPostion_text(String postion_text) {
        this.postion_text = postion_text;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public long getLike_num() {
        return like_num;
    }

    public void setLike_num(long like_num) {
        this.like_num = like_num;
    }

    public long getComment_num() {
        return comment_num;
    }

    public void setComment_num(long comment_num) {
        this.comment_num = comment_num;
    }

    public LikeStatus getIs_like() {
        return is_like;
    }

    public void setIs_like(LikeStatus is_like) {
        this.is_like = is_like;
    }

    public FollowStatus getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(FollowStatus is_follow) {
        this.is_follow = is_follow;
    }

    public PostFavoriteState getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(PostFavoriteState is_collect) {
        this.is_collect = is_collect;
    }

    public PostShieldState getIs_deny() {
        return is_deny;
    }

    public void setIs_deny(PostShieldState is_deny) {
        this.is_deny = is_deny;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
