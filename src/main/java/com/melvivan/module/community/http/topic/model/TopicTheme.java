package com.melvivan.module.community.http.topic.model;

import java.io.Serializable;

/**
 * A topic a post can be tagged with (#name#); selected marks it in the publish screen.
 */
public class TopicTheme implements Serializable {
    private String theme_id;
    private String theme_name;
    public transient boolean selected;

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }
}
