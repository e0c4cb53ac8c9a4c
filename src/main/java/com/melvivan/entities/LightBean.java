package com.melvivan.entities;

/**
 * A saved helmet light pattern: its place in the list, its name and its content (the pattern
 * data sent to the helmet).
 */
public class LightBean {

    private String index;
    private String name;
    private String content;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
