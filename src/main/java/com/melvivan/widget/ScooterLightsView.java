/*
 * Image view that paints a straight line of a settable color over its image. The line runs from a
 * fixed point near the top-left to a point whose height follows the view's bottom edge, recomputed
 * on each size change. setCurrColor repaints only when the color actually changes.
 */
package com.melvivan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.util3.AndroidUtils;

/**
 * 在图片上画一条灯光颜色的线
 */

public class ScooterLightsView extends AppCompatImageView{
    private int currentColor;
    private Paint paint;

    private int startX,startY;
    private int endX,endY;

    public ScooterLightsView(Context context) {
        this(context,null);
    }

    public ScooterLightsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScooterLightsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color 0 is fully transparent, so no line shows until setCurrColor supplies a color.
        currentColor = 0;
        paint.setColor(currentColor);
        paint.setStrokeWidth(AndroidUtils.dp2px(getContext(),3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the line lies on top of it.
        super.onDraw(canvas);
        canvas.save();
        canvas.drawLine(startX,startY,endX,endY,paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startX = AndroidUtils.dp2px(getContext(),38);
        startY = AndroidUtils.dp2px(getContext(),21);
        endX = AndroidUtils.dp2px(getContext(),20);
        // The end tracks the bottom edge: if dp2px(88) returns 264, a height of 600 gives an endY
        // of 336.
        endY = h-AndroidUtils.dp2px(getContext(),88);
    }

    public void setCurrColor(@ColorInt int color) {
        // An unchanged color returns early, with no redraw.
        if(currentColor!=color){
            currentColor = color;
            paint.setColor(currentColor);
            invalidate();
        }
    }
}
