// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Transformer (the library is not
// served): only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/**
 * Turns chart values into screen pixels: first the value-to-pixel matrix, then the touch (zoom
 * and drag) matrix, then the offset matrix of the content area.
 */
public class Transformer {
    protected Matrix mMatrixValueToPx = new Matrix();
    protected Matrix mMatrixTouch = new Matrix();
    protected Matrix mMatrixOffset = new Matrix();

    /** Maps pts (x, y, x, y, ...) from values to pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
        mMatrixTouch.mapPoints(pts);
        mMatrixOffset.mapPoints(pts);
    }
}
