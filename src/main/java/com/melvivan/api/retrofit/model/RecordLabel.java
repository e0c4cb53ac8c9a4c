/*
 * Describes a track label with an icon address, intro text, a name and a sort value, as public
 * fields with matching getters and setters.
 */
package com.melvivan.api.retrofit.model;

import java.io.Serializable;

/**
 * description: 轨迹标签
 */
public class RecordLabel implements Serializable {

    public String icon; //标签图片地址
    public String intro; //说明
    public String label_name;
    /**
     * A String, so sorting by it compares text: "10" comes before "9" unless the caller parses it
     * first.
     */
    public String sort;


    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getSort() {
        return sort;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Prints all four fields in quotes, with null fields shown as 'null'.
        return "RecordLabel{" +
                "icon='" + icon + '\'' +
                ", intro='" + intro + '\'' +
                ", label_name='" + label_name + '\'' +
                ", sort='" + sort + '\'' +
                '}';
    }
}
