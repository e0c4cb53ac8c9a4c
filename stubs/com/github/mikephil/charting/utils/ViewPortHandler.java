// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.utils;

/** The chart's drawing area; the app names the type only. */
public class ViewPortHandler {
}
