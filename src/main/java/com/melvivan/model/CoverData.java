/*
 * Carries three strings, an image URL, a link and a click action, through plain getters and
 * setters, and toString prints all three in quotes.
 */
package com.melvivan.model;

/**
 * 闪屏页数据
 */

public class CoverData {
    /**
     * All three fields stay null until set. Callers of getLink or getClick_act must handle null.
     */
    private String photourl;
    private String link;
    private String click_act;

    public String getClick_act() {
        return click_act;
    }

    public String getLink() {
        return link;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setClick_act(String click_act) {
        this.click_act = click_act;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes, so in this text it looks the same as the
        // literal string null.
        return "CoverData{" +
                "photourl='" + photourl + '\'' +
                ", link='" + link + '\'' +
                ", click_act='" + click_act + '\'' +
                '}';
    }
}
