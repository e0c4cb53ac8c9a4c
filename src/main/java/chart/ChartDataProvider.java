/*
 * Base data source for chart renderers: per-axis transformers and inversion, the visible x range,
 * and the chart data.
 */
package chart;

import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Transformer;

public interface ChartDataProvider extends ChartBase {
    public abstract Transformer getTransformer(YAxis.AxisDependency paramAxisDependency);

    public abstract boolean isInverted(YAxis.AxisDependency paramAxisDependency);

    public abstract float getLowestVisibleX();

    public abstract float getHighestVisibleX();

    /**
     * Narrows the inherited getData to return ChartData.
     */
    @Override
    public abstract ChartData getData();
}
