/*
 * Frame layout that forces its measured size to follow aspectRatio, taken as width divided by
 * height with a default of 1. When the ratioDisabled attribute is set, or the height spec is
 * UNSPECIFIED, the height is derived from the given width; otherwise the box is fitted inside the
 * offered width and height, narrowing the width when the height is too short. setAspectRatio
 * triggers a new layout only for a positive, changed value.
 */
package com.melvivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivan.R;

/**
 * 确定播放器比例的layout
 *
 */
public class MediaFrameLayout extends FrameLayout {

    /**
     * Width divided by height; setAspectRatio accepts only positive values, so the divisions below
     * never see zero from it.
     */
    private float aspectRatio = 1.f;
    //为true时始终按宽度和比例计算高度
    private boolean ratioDisabled;

    public MediaFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public MediaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MediaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MediaFrameLayout);
        try{
            // Index 0 of the MediaFrameLayout styleable; false when the attribute is absent.
            ratioDisabled = array.getBoolean(0, false);
        }finally {
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // Only the height's mode is examined; the width size is used whatever its mode.
        if(ratioDisabled||(mode!= MeasureSpec.EXACTLY&&mode!=MeasureSpec.AT_MOST)){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) width / aspectRatio), MeasureSpec.EXACTLY);
        }else{
            //高度不足时，按高度计算宽度
            float displayVideoRatio = aspectRatio;
            // Example with ratio 16/9: width 1080, height 500 gives 1080/1.78 ≈ 607 > 500, so
            // height stays 500 and width becomes (int)(500 × 1.78) = 888; with height 800 the else
            // branch gives 1080 × 607.
            if ((float) height < (float) width / displayVideoRatio) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * displayVideoRatio), MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / displayVideoRatio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(float ratio){
        // Zero, negative, NaN and unchanged ratios are ignored, so requestLayout runs only on a
        // real change.
        if(ratio>0f&&aspectRatio!=ratio){
            aspectRatio = ratio;
            requestLayout();
        }
    }
}
