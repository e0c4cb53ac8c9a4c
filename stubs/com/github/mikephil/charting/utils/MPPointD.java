// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
