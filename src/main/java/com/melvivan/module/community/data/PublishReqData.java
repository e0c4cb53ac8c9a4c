package com.melvivan.module.community.data;

/**
 * One uploaded file as a new post lists it in its content: where it was uploaded, its size in
 * pixels, its length in bytes and, for a video, its duration.
 */
public class PublishReqData {
    private String url;
    private int width;
    private int height;
    private long size;
    private int duration;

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
