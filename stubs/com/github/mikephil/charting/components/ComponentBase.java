// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /** Size in dp, kept as given. */
    public void setTextSize(float size) {
        mTextSize = size;
    }
}
