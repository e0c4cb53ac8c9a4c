package chart;

import chartdata.LineData;

/**
 * Line charts supply their LineData through this provider.
 */
public interface LineChartProvider extends ChartDataProvider {
    LineData getLineData();
}
