/*
 * Serializable record of one push choice: a category id, a key and whether it is selected;
 * toString quotes the boolean, as in selected='true'.
 */
package com.melvivan.model;

import java.io.Serializable;

public class PushStateData implements Serializable {
    public String cid;
    public boolean selected;
    public String key;

    @Override
    public String toString() {
        return "PushStateData{" +
                "cid='" + cid + '\'' +
                ", selected='" + selected + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
