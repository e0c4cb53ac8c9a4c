package com.melvivan.module.community.view.playerview;

import android.view.View;

/**
 * Measures a render view: it takes the space its parent offers, with width and height swapped
 * when the video is turned by 90 or 270 degrees (the view is then rotated back).
 */
public class MeasureHelper {
    /** The video fills the view (the only scale type the views use now). */
    public static final int SCALE_MATCH_PARENT = 0;

    private int videoRotation;
    private int scaleType = SCALE_MATCH_PARENT;

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /** The measured {width, height} for the parent's measure specs. */
    public int[] doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoRotation == 90 || videoRotation == 270) {
            int t = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = t;
        }
        return new int[]{View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec)};
    }
}
