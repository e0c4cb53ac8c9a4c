package chart;

import chartdata.CandleData;

/**
 * Candle charts supply their CandleData through this provider.
 */
public interface CandleChartProvider extends ChartDataProvider {
    CandleData getCandleData();
}
