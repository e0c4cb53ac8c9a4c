// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

/** The data of a Candle chart; the app names the type only. */
public class CandleData extends ChartData {
}
