package chart;

import com.github.mikephil.charting.data.ChartData;

/**
 * What every chart offers to its renderers and formatters: its data and the y range it shows.
 */
public interface ChartBase {
    float getYChartMax();

    float getYChartMin();

    ChartData getData();
}
