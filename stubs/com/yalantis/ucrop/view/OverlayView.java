// Stand-in for uCrop (not served by any registry): only the members the app calls.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws a frame (and a 3x3 grid) of the target ratio over the image when asked. */
public class OverlayView extends View {
    private boolean showCropFrame = true, showCropGrid = true;
    private int dimmedColor = 0x8c000000;
    private float targetAspectRatio;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
        invalidate();
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : (h > 0 ? w / h : 1);
        float fw = w, fh = w / ratio;
        if (fh > h) {
            fh = h;
            fw = h * ratio;
        }
        float l = (w - fw) / 2, t = (h - fh) / 2;
        if (showCropFrame) {
            canvas.drawRect(l, t, l + fw, t + fh, paint);
        }
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + fw * i / 3, t, l + fw * i / 3, t + fh, paint);
                canvas.drawLine(l, t + fh * i / 3, l + fw, t + fh * i / 3, paint);
            }
        }
    }
}
