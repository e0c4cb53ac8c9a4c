package chart;

import android.view.View;

/**
 * Where a chart animation moves to: the view port that shows the chart.
 */
public interface Target {

    /** Moves the view port so that the pixel point pts (x at 0, y at 1) is centred in view. */
    void moveTo(float[] pts, View view);
}
