/*
 * Adds scatter data to the shared chart data source.
 */
package chart;

import com.github.mikephil.charting.data.ScatterData;

public interface ScatterChartProvider extends ChartDataProvider {
    ScatterData getScatterData();
}
