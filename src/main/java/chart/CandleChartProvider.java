/*
 * Adds candle data to the shared chart data source.
 */
package chart;

import com.github.mikephil.charting.data.CandleData;

public interface CandleChartProvider extends ChartDataProvider {
    CandleData getCandleData();
}
