/*
 * Data source for bar rendering: bar data plus flags for shadows, full-bar highlighting and value
 * placement.
 */
package chart;

import com.github.mikephil.charting.data.BarData;

public interface BarChartProvider extends ChartDataProvider {
    BarData getBarData();

    boolean isDrawBarShadowEnabled();

    boolean isHighlightFullBarEnabled();

    boolean isDrawValueAboveBarEnabled();
}
