/*
 * Single source for combined charts, exposing line, bar, bubble, candle and scatter data together.
 */
package chart;

import com.github.mikephil.charting.data.CombinedData;

public interface CombinedChartProvider extends LineChartProvider, BarChartProvider, BubbleChartProvider, CandleChartProvider, ScatterChartProvider {
    CombinedData getCombinedData();
}
