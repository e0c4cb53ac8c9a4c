package com.melvivan.module.community.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * One item of the publish screen: type 0 is the "add" cell, 1 a picture, 2 a video; url is the
 * file's path or uri, text the post's text when the item brings one. Items are equal when they
 * are of the same type and file.
 */
public class PublishData implements Serializable {
    public int type;
    public String url;
    public String text;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PublishData)) {
            return false;
        }
        PublishData that = (PublishData) o;
        return type == that.type && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, url);
    }
}
