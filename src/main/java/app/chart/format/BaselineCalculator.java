/*
 * Computes a baseline y value for one line data set within a chart provider.
 */
package app.chart.format;

import chart.LineChartProvider;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * 基线计算
 */
public interface BaselineCalculator {

    float calculateBaseline(ILineDataSet dataSet, LineChartProvider mChart);
}
