/*
 * Marker shown over a highlighted chart point, with its value placed between a label and a unit
 * that setMode picks for speed, elevation, cadence or heart rate. setMode must run before the
 * first refreshContent, because prefix and suffix start unset. refreshContent then formats the
 * entry's Y value with them, and getOffset puts the box centered above the point.
 */
package com.melvivan.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.elnoto.R;

import com.github.mikephil.charting.utils.MPPointF;

import app.util3.NumberFormatter;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class ChartMarkerView extends MarkerView {

    private TextView contentView;
    private String suffix;
    private String prefix;
    /**
     * 1 is speed, 2 elevation, 3 cadence and 4 heart rate.
     */
    private int mode;

    // constructor to set the layout
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String text;
        // Speed keeps one decimal through NumberFormatter; every other mode truncates toward zero,
        // so 72.8 bpm shows as 72.
        if (mode == 1) {
            text = String.valueOf(NumberFormatter.formatOneDecimal(e.getY()));
        }else{
            text = String.valueOf((int) e.getY());
        }
        contentView.setText(prefix + text + suffix);
        super.refreshContent(e, highlight);
    }

    public void setMode(int mode, boolean isMiles) {
        this.mode = mode;
        // A mode outside 1 to 4 leaves prefix and suffix as the previous call set them; isMiles
        // affects only speed and elevation.
        switch (mode) {
            // speed
            case 1: {
                prefix = getContext().getString(R.string.max_speed);
                if (isMiles)
                    suffix = getContext().getString(R.string.unit_speed_mile);
                else
                    suffix = getContext().getString(R.string.unit_speed);
            }
            break;
            // heart rate
            case 4: {
                prefix = "";
                suffix = getContext().getString(R.string.heart_bpm);
                // toLowerCase uses the default locale.
                suffix = suffix.toLowerCase();
            }
            break;
            // cadence
            case 3: {
                prefix = getContext().getString(R.string.max_cad);
                suffix = getContext().getString(R.string.cadence_rpm);
                suffix = suffix.toLowerCase();
            }
            break;
            // elevation
            case 2: {
                prefix = getContext().getString(R.string.max_elev);
                if (isMiles)
                    suffix = getContext().getString(R.string.unit_m_mile);
                else
                    suffix = getContext().getString(R.string.unit_m);
            }
        }
    }


    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its height plus 10 px, so a 120 by 40
        // marker starts at (-60, -50) from the point.
        return new MPPointF(-(getWidth() >> 1), -getHeight() - 10);
    }
}
