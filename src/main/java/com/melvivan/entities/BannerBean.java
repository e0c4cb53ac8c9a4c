/*
 * Holds one banner: image URL, link URL, a click action string and a fallback resource id, with
 * plain getters and setters and a toString of all four.
 */
package com.melvivan.entities;

public class BannerBean{

    /**
     * JUMP_CLICK and NONE_CLICK are the two named values for click_act. setClick_act still accepts
     * any string, null included, and nothing in this class compares against them.
     */
    public static final String JUMP_CLICK = "jump";

    public static final String NONE_CLICK  = "none";

    private String photoUrl;

    private String linkUrl;

    private String click_act;

    /**
     * defaultResId is 0 until set, and getDefaultResId returns that 0 for a new instance.
     */
    private int defaultResId;

    public BannerBean() {
    }

    public String getClick_act() {
        return click_act;
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setClick_act(String click_act) {
        this.click_act = click_act;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "photoUrl='" + photoUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", click_act='" + click_act + '\'' +
                ", defaultResId=" + defaultResId +
                '}';
    }
}
