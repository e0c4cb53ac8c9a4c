package chart;

import chartdata.ScatterData;

/**
 * Scatter charts supply their ScatterData through this provider.
 */
public interface ScatterChartProvider extends ChartDataProvider {
    ScatterData getScatterData();
}
