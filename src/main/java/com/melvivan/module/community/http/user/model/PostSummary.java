/*
 * Describes one post in a user's post list: the cover, tid, size, type and resource count sit
 * behind accessors, while isLocalSource and mLocalPostID are public fields without accessors.
 */
package com.melvivan.module.community.http.user.model;

import com.melvivan.module.community.http.topic.model.PostTypeEnum;

import java.io.Serializable;

public class PostSummary implements Serializable {
    //帖子封面
    private String cover_url;
    //帖子id
    private String tid;
    //帖子大小
    private long size;
    //帖子类型
    private PostTypeEnum type;
    //帖子包含资源个数
    private int resource_num;

    /**
     * These two fields are set and read directly rather than through accessors, but they still
     * take part in Java serialization and appear in toString.
     */
    public boolean isLocalSource;
    public int mLocalPostID;

    public String getCover_url() {
        return cover_url;
    }

    public int getResource_num() {
        return resource_num;
    }

    public long getSize() {
        return size;
    }

    public String getTid() {
        return tid;
    }

    public PostTypeEnum getType() {
        return type;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setResource_num(int resource_num) {
        this.resource_num = resource_num;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setType(PostTypeEnum type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints under the label PostItem and includes both public fields.
        return "PostItem{" +
            "cover_url='" + cover_url + '\'' +
            ", tid='" + tid + '\'' +
            ", size=" + size +
            ", type=" + type +
            ", resource_num=" + resource_num +
            ", isLocalSource=" + isLocalSource +
            ", mLocalPostID=" + mLocalPostID +
            '}';
    }
}
