package chart;

import chartdata.CombinedData;

/**
 * Joins every per-type provider so one chart can render all data kinds.
 */
public interface CombinedChartProvider extends LineChartProvider, BarChartProvider, BubbleChartProvider, CandleChartProvider, ScatterChartProvider {
    CombinedData getCombinedData();
}
