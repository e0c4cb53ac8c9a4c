/*
 * One row of a push configuration list, tagged by mItemType as CATEGORY or ITEM, with a category
 * id, a category name and a PushConfigData item.
 */
package com.melvivan.model;

import com.melvivan.api.retrofit.model.PushConfigData;

public class PushItem {
    public enum ItemType{
        CATEGORY,ITEM
    }
    public ItemType mItemType;
    public String cid;
    public String cName;
    public PushConfigData.PushConfigItem mItem;

    @Override
    public String toString() {
        return "PushItem{" +
                "mItemType=" + mItemType +
                ", cid='" + cid + '\'' +
                ", cName='" + cName + '\'' +
                ", mItem=" + mItem +
                '}';
    }
}
