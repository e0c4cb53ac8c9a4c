package com.melvivan.model;

/**
 * One row of the LTS headset screen; type says which row it is.
 */
public class LtsItem {

    public final int type;

    public LtsItem(int type) {
        this.type = type;
    }
}
