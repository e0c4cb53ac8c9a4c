/*
 * Shows a white color picker made of a vertical hue strip and a saturation/value plate, each with
 * a cursor image, inflated from color_picker into this FrameLayout. The color lives in an HSV
 * triple plus a separate alpha. Touches on the strip set hue, touches on the plate set saturation
 * (x) and value (y), cursors move through RelativeLayout margins, and the listener gets
 * setPrimaryColor on each handled event and setAccentColor on release. The starting color is
 * loaded in onFinishInflate, while cursor positions wait for the first global layout because they
 * need measured sizes.
 */
package com.melvivan.widget.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import colors.ColorListener;

import com.elnoto.R;

public class ColorPickerLayout extends FrameLayout {
    /**
     * Hue in degrees [0,360), then saturation and value in [0,1], the layout Color.colorToHSV and
     * Color.HSVToColor use; alpha is held apart because HSVToColor produces an opaque color.
     */
    private final float[] hsv = new float[3];
    private int alpha = 255;
    /**
     * Set at the end of onFinishInflate; until then setInitColor only stores the color.
     */
    private boolean initialized;
    @ColorInt
    private int initColor = 0xff0000ff;
    /**
     * While false, loadColorState forces the alpha byte of initColor to 0xff, so the picker starts
     * opaque.
     */
    private boolean hasAlpha = false;
    private ImageView hueCursorView;
    private ImageView pickerCursorView;
    private ColorListener colorListener;
    private ImageView hueView;
    private ColorPlateView colorPlateView;

    public ColorPickerLayout(@NonNull Context context) {
        this(context, null);
    }

    public ColorPickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutInflater.from(getContext()).inflate(R.layout.color_picker, this);
    }

    private float getColorHue() {
        return hsv[0];
    }

    private float getColorSaturation() {
        return hsv[1];
    }

    private float getColorValue() {
        return hsv[2];
    }

    @ColorInt
    private int getCurrColor() {
        // The mask drops the opaque alpha from HSVToColor and puts the stored alpha on top: alpha
        // 128 with hsv (0,1,1) gives 0x80ff0000.
        return (alpha << 24) | (0x00ffffff & Color.HSVToColor(hsv));
    }

    private void updateHueCursorPosition() {
        // Hue maps inversely to height, with hue 0 at the bottom: a 360px strip with hue 90 gives
        // top 270.
        float top = hueView.getMeasuredHeight() - (getColorHue() * hueView.getMeasuredHeight() / 360f);
        //控制高度超出范围
        if (top == hueView.getMeasuredHeight()) {
            // Only hue 0 lands exactly on the bottom edge; it is drawn at the top instead,
            // matching the touch handler, which wraps 360 at the top to 0.
            top = 0f;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hueCursorView.getLayoutParams();
        // Half the cursor height is integer-divided before floor, so an odd height rounds down.
        int offset = (int) (top - Math.floor(hueCursorView.getMeasuredHeight() / 2));
        // The cursor is pulled up by half its height, so its centre sits on the hue's point all
        // along the strip.
        lp.topMargin = 0f >= top ? (int) (top - hueCursorView.getMeasuredHeight() / 2) : offset;
        //底部临界
        if (lp.topMargin >= hueView.getMeasuredHeight() - hueCursorView.getMeasuredHeight() / 2) {
            // Near the bottom edge the margin is recomputed as top minus half the cursor height.
            lp.topMargin = (int) (top - hueCursorView.getMeasuredHeight() / 2);
        }
        hueCursorView.setLayoutParams(lp);
    }

    private void updatePickerCursorPosition() {
        // Saturation runs left to right and value runs top (1) to bottom (0): on a 200x100 plate,
        // s 0.5 and v 0.25 give left 100 and top 75.
        float left = getColorSaturation() * colorPlateView.getMeasuredWidth();
        float top = (1 - getColorValue()) * colorPlateView.getMeasuredHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pickerCursorView.getLayoutParams();
        // Subtracting half the cursor size centres the cursor on the picked point.
        lp.leftMargin = (int) (left - Math.floor(pickerCursorView.getMeasuredWidth() / 2));
        lp.topMargin = (int) (top - Math.floor(pickerCursorView.getMeasuredHeight() / 2));
        pickerCursorView.setLayoutParams(lp);
    }

    private void dispatchColorChanged() {
        if (colorListener != null) {
            // Fires for every DOWN, MOVE and UP, so the listener sees the live color during a
            // drag.
            colorListener.setPrimaryColor(getCurrColor());
        }
    }

    private void dispatchColorEnded() {
        if (colorListener != null) {
            // Fires only on release, after the matching primary update.
            colorListener.setAccentColor(getCurrColor());
        }
    }

    /**
     * Needs measured sizes, so it gives correct positions only after layout.
     */
    private void refreshColorPlate() {
        colorPlateView.setHue(getColorHue());
        updateHueCursorPosition();
        updatePickerCursorPosition();
    }

    private void loadColorState() {
        if (!hasAlpha) {
            initColor |= 0xff000000;
        }
        // Overwrites all three hsv entries, so any earlier hue, saturation or value is lost.
        Color.colorToHSV(initColor, hsv);
        alpha = Color.alpha(initColor);
    }

    private void setColorHue(float hue) {
        hsv[0] = hue;
    }

    private void setColorSaturation(float saturation) {
        hsv[1] = saturation;
    }

    private void setColorValue(float value) {
        hsv[2] = value;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Touches only fields, so it can run before the child views are looked up.
        loadColorState();
        // The first child is the root inflated from color_picker in the constructor.
        View colorPickerView = getChildAt(0);
        hueCursorView = colorPickerView.findViewById(R.id.color_hue_cursor_iv);
        pickerCursorView = colorPickerView.findViewById(R.id.color_picker_cursor_iv);
        colorPlateView = colorPickerView.findViewById(R.id.color_picker_view);
        hueView = colorPickerView.findViewById(R.id.hue_iv);
        hueView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                    float y = motionEvent.getY();
                    y = y < 0f ? 0f : y;
                    // Clamping y to just under the height keeps the hue just above 0: on a 300px
                    // strip it gives about 0.0012.
                    y = y > hueView.getMeasuredHeight() ? hueView.getMeasuredHeight() - 0.001f : y;
                    // On a 300px strip, y 75 gives 360 - 1.2 * 75 = 270.
                    float hue = 360f - (360f / hueView.getMeasuredHeight()) * y;
                    // Hue 360 at the very top is the same red as 0, so it is stored as 0 to stay
                    // in [0,360).
                    hue = hue == 360f ? 0f : hue;
                    setColorHue(hue);
                    // Only the plate hue and hue cursor change; the plate cursor depends on
                    // saturation and value alone, so it stays put.
                    colorPlateView.setHue(getColorHue());
                    updateHueCursorPosition();
                    dispatchColorChanged();
                    if (action == MotionEvent.ACTION_UP) {
                        dispatchColorEnded();
                    }
                    // Consuming DOWN is what keeps MOVE and UP coming to this listener.
                    return true;
                }
                // Other actions, such as CANCEL, leave the color unchanged and are not consumed.
                return false;
            }
        });

        // add listener to color picker area
        colorPlateView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();

                    x = x < 0f ? 0f : x;
                    // Clamping to the plate bounds keeps saturation and value inside [0,1].
                    x = x > colorPlateView.getMeasuredWidth() ? colorPlateView.getMeasuredWidth() : x;
                    y = y < 0f ? 0f : y;
                    y = y > colorPlateView.getMeasuredHeight() ? colorPlateView.getMeasuredHeight() : y;

                    // On a 200x100 plate, x 50 gives saturation 0.25, and y 20 gives value 1 - 0.2
                    // = 0.8.
                    setColorSaturation((1f / colorPlateView.getMeasuredWidth()) * x);
                    setColorValue(1 - ((1f / colorPlateView.getMeasuredHeight()) * y));
                    updatePickerCursorPosition();
                    dispatchColorChanged();
                    if (action == MotionEvent.ACTION_UP) {
                        dispatchColorEnded();
                    }
                    return true;
                }
                return false;
            }
        });

        // The first global layout is the first time measured sizes exist; the listener removes
        // itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshColorPlate();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        initialized = true;
    }

    public void setColorPickerListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Before inflation finishes, the color is only stored and loaded later in onFinishInflate;
     * after that it is applied and the cursors move at once.
     */
    public void setInitColor(@ColorInt int color) {
        initColor = color;
        if (initialized) {
            loadColorState();
            refreshColorPlate();
        }
    }
}
