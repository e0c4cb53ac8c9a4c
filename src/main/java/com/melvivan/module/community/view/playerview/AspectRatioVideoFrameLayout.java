/*
 * Sizes a FrameLayout to a width-to-height ratio given by setAspectRatio. Each measure pass first
 * runs the normal FrameLayout measure. It then shrinks or grows one side to match the ratio, as
 * chosen by the resize mode, and measures again with exact sizes. setAspectRatio requests a new
 * layout when the ratio changes. setResizeMode only stores the mode, so a new mode takes effect at
 * the next measure pass.
 */
package com.melvivan.module.community.view.playerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioVideoFrameLayout extends FrameLayout {
    /**
     * {@link #setResizeMode(int)}
     **/
    private static final int RESIZE_MODE_FIT = 0;
    private static final int RESIZE_MODE_FIXED_WIDTH = 1;
    private static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    private static final int RESIZE_MODE_ZOOM = 4;
    // 宽高比偏差不超过此值时不重新测量
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;
    /**
     * Width divided by height. The default 0, or any negative value, turns the ratio logic off.
     */
    private float aspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioVideoFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioVideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * Worked example with a ratio of 1.778 (16:9) and a first measure of 1080x1920:
     * viewAspectRatio is 0.5625 and the deviation is about 2.16, which is positive. FIT keeps the
     * width and sets height = 1080 / 1.778 = 607. ZOOM keeps the height and sets width = 1920 *
     * 1.778 = 3413, so the box overflows the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no ratio set, the normal FrameLayout measure is final.
        if (this.aspectRatio <= 0) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / (float) height;
        // A positive value means the wanted shape is wider than the measured box. A negative value
        // means it is taller.
        float aspectDeviation = this.aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeviation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) return;
        // A mode value that matches no case leaves both sizes as measured, but the second exact
        // measure below still runs.
        switch (resizeMode) {
            case RESIZE_MODE_FIT: {
                if (aspectDeviation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
            }
            break;
            case RESIZE_MODE_FIXED_WIDTH: {
                height = (int) (width / aspectRatio);
            }
            break;
            case RESIZE_MODE_FIXED_HEIGHT: {
                width = (int) (height * aspectRatio);
            }
            break;
            case RESIZE_MODE_ZOOM: {
                if (aspectDeviation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
            }
            break;
        }
        // A second pass with EXACTLY specs is needed so the children are measured against the
        // adjusted size, not the first one.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioVideoFrameLayout} should satisfy.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(float widthHeightRatio) {
        // This avoids a relayout when the same ratio is set again.
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    /**
     * 设置resizeMode
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
        }
    }
}
