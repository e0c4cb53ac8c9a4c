/*
 * Holds one push-settings category: an id, a name and its list of items. Each PushConfigItem has a
 * key, a name and a selected value, and is identified by its key alone. Because of that, contains
 * or indexOf on a list finds an item by key whatever its name or selection.
 */
package com.melvivan.api.retrofit.model;

import java.io.Serializable;
import java.util.List;

/**
 * description: 推送设置服务端实体
 */

public class PushConfigData implements Serializable {

    private String cid;
    private String c_name;
    /**
     * Null until set. getList returns this same list object, so changes made through it change
     * this instance.
     */
    private List<PushConfigItem> list;

    public String getC_name() {
        return c_name;
    }

    public String getCid() {
        return cid;
    }

    public List<PushConfigItem> getList() {
        return list;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setList(List<PushConfigItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list is printed through each item's own toString.
        return "PushConfigData{" +
                "cid='" + cid + '\'' +
                ", c_name='" + c_name + '\'' +
                ", list=" + list +
                '}';
    }

    public static class PushConfigItem implements Serializable {
        private String key;
        private String name;
        /**
         * A String, not a boolean, stored exactly as set.
         */
        private String selected;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getSelected() {
            return selected;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PushConfigItem that = (PushConfigItem) o;

            // Null keys are equal to each other and hash to 0; items with key "a" and selected
            // values "1" and "0" are equal.
            return key != null ? key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "PushConfigItem{" +
                    "key='" + key + '\'' +
                    ", name='" + name + '\'' +
                    ", selected='" + selected + '\'' +
                    '}';
        }

    }
}
