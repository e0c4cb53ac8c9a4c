package app.chart.format;

import chart.LineChartProvider;

import dataset.ChartDataSetEntry;

/**
 * 基线计算
 */
public interface BaselineCalculator {

    /**
     * Returns the y value used as the baseline for the given data set.
     */
    float calculateBaseline(ChartDataSetEntry dataSet, LineChartProvider mChart);
}
