/*
 * Adds bubble data to the shared chart data source.
 */
package chart;

import com.github.mikephil.charting.data.BubbleData;

public interface BubbleChartProvider extends ChartDataProvider {
    BubbleData getBubbleData();
}
