/*
 * Chooses a data set's y baseline: 0 if the set itself crosses zero; otherwise the chart's y
 * minimum for sets whose minimum is at least 0, and its y maximum for the rest, either one
 * replaced by 0 when the whole line data reaches past zero on that side.
 */
package app.chart.format;

import com.github.mikephil.charting.data.LineData;

import chart.LineChartProvider;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class YAxisBaselineCalculator implements BaselineCalculator {

    @Override
    public float calculateBaseline(ILineDataSet entry, LineChartProvider provider) {
        float chartMaxX = provider.getYChartMax();
        float chartMinX = provider.getYChartMin();
        LineData lineData = provider.getLineData();

        if (entry.getYMax()>0f && entry.getYMin()<0f){
            return 0f;
        }
        if (lineData.getYMax() > 0)
           chartMaxX = 0f;
        if (lineData.getYMin() < 0)
           chartMinX = 0f;
        if (entry.getYMin() >=0f){
            return chartMinX;
        }else{
            return chartMaxX;
        }
    }
}
