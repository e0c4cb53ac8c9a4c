package app.chart.format;

import com.github.mikephil.charting.components.AxisBase;

/**
 * xAxis 对象设置坐标轴数据格式化
 * yAxis对象坐标数据格式化
 */
public interface AxisValueFormatter {
    /**
     * Called when a value from an axis is to be formatted.
     *
     * @param value the value to be formatted
     * @param axis  the axis the value belongs to
     * @return the formatted label
     */
    public String format(float value, AxisBase axis);
}
