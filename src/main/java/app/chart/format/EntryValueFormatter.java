package app.chart.format;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Entry点点值，数据必须是浮点数类型
 */
public interface EntryValueFormatter {
    /**
     * Called when a value (from labels inside the chart) is formatted.
     *
     * @param value           the value to be formatted
     * @param entry           the entry the value belongs to
     * @param dataSetIndex    the index of the data set the entry belongs to
     * @param viewPortHandler the viewport of the chart the value is drawn in
     * @return The formatted string label
     */
    String format(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
