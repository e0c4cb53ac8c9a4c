package com.melvivan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends: a light track, filled from the left to the value (0 to 1) in
 * the bar's colour.
 */
public class RoundRectProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float value;

    public RoundRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#1A000000"));
        barPaint.setColor(Color.parseColor("#046be1"));
    }

    public void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /**
     * @param value the filled share, clamped to 0..1
     */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        if (value > 0f) {
            rect.set(0, 0, Math.max(h, getWidth() * value), h);
            canvas.drawRoundRect(rect, r, r, barPaint);
        }
    }
}
