package com.melvivan.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The saturation/value plate of the colour picker for one hue: saturation grows from white on
 * the left to the full hue on the right, value falls from the top to black at the bottom.
 * ColorPickerLayout maps a touch at (x, y) to saturation x / width and value 1 - y / height.
 */
public class ColorPlateView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 1f, 1f};

    public ColorPlateView(Context context) {
        this(context, null);
    }

    public ColorPlateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hue in degrees, 0 to 360. */
    public void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Shader value = new LinearGradient(0f, 0f, 0f, height, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0f, 0f, width, 0f, Color.WHITE, Color.HSVToColor(hsv),
                Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0f, 0f, width, height, paint);
    }
}
