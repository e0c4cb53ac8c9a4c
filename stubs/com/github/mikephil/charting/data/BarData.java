// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

/** The data of a Bar chart; the app names the type only. */
public class BarData extends ChartData {
}
