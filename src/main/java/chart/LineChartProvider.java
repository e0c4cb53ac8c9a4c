/*
 * Adds line data to the shared chart data source.
 */
package chart;

import com.github.mikephil.charting.data.LineData;

public interface LineChartProvider extends ChartDataProvider {
    LineData getLineData();
}
