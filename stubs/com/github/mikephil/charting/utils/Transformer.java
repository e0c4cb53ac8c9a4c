// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.utils;

/** Maps chart values to pixels for one axis; the app names the type only. */
public class Transformer {
}
