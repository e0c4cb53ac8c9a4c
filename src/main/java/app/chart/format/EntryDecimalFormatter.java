/*
 * Formats entry values with thousands grouping and a changeable decimal count; only the value is
 * used, not the entry, data set index or viewport.
 */
package app.chart.format;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Entry点点值，数据必须是浮点数类型
 */
public class EntryDecimalFormatter implements EntryValueFormatter {
    protected DecimalFormat format;
    protected int decimalPlaces;

    public EntryDecimalFormatter(int decimalPlaces) {
        this.setDecimalPlaces(decimalPlaces);
    }

    @Override
    public String format(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value);
    }
    /**
     * Rebuilds the DecimalFormat on each call, so a new count applies from the next format call,
     * and the constructor routes through here so format is set. For example, 3 gives
     * ###,###,###,##0.000 and 0.5 prints as 0.500.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < decimalPlaces; i++) {
            if (i==0){
                sb.append(".");
            }
            sb.append("0");
        }
        this.format = new DecimalFormat("###,###,###,##0" + sb.toString());
    }
}
