package com.melvivan.rxbus.event;

/**
 * Shows or hides the photos of one row of a post list while the full-screen image page is
 * animating to or from it.
 */
public class ChangeImageVisibility {

    private final boolean visible;
    private final int pageType;
    private final int itemPosition;

    public ChangeImageVisibility(boolean visible, int pageType, int itemPosition) {
        this.visible = visible;
        this.pageType = pageType;
        this.itemPosition = itemPosition;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getPageType() {
        return pageType;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
