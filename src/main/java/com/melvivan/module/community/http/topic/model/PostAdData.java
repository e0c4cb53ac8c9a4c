package com.melvivan.module.community.http.topic.model;

import java.io.Serializable;

/**
 * One ad of the feed's banner: its picture, the page a tap opens and whether a tap opens it.
 */
public class PostAdData implements Serializable {
    private String photourl;
    private String link;
    private boolean jump;

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }
}
