// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    private ColorTemplate() {
    }

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
