/*
 * Describes one share target in public fields: an icon as either a resource id or a Drawable, a
 * type, a name, a file path and a package name, plus shareText and linkUrl.
 */
package com.melvivan.model;

import android.graphics.drawable.Drawable;

public class ShareBean {
    public int iconResId;

    public int shareType;

    public String name;

    public String filePath;

    public String actPackageName;
    /** Text and link that go with the shared item. */
    public String shareText;
    public String linkUrl;

    public Drawable iconDrawable;

    /**
     * Leaves out shareText, linkUrl and iconDrawable.
     */
    @Override
    public String toString() {
        return "ShareBean{" +
                "iconResId=" + iconResId +
                ", shareType=" + shareType +
                ", name=\'" + name + '\'' +
                ", filePath=\'" + filePath + '\'' +
                ", actPackageName=\'" + actPackageName + '\'' +
                '}';
    }
}
