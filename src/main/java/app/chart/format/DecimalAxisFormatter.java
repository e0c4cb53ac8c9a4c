/*
 * Formats axis values with thousands grouping and a decimal count fixed in the constructor; the
 * pattern is built once and every format call reuses it, ignoring the axis argument.
 */
package app.chart.format;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/**
 * 轴坐标xAxis或yAxis的格式化数据
 */
public class DecimalAxisFormatter implements AxisValueFormatter {
    protected DecimalFormat format;
    protected int decimalPlaces;

    public DecimalAxisFormatter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < decimalPlaces; i++) {
            if (i==0){
                sb.append(".");
            }
            sb.append("0");
        }
        // With decimalPlaces 2 the pattern is ###,###,###,##0.00, so 1234.5 prints as 1,234.50;
        // zero or a negative count gives whole numbers.
        this.format = new DecimalFormat("###,###,###,##0" + sb.toString());
    }

    @Override
    public String format(float value, AxisBase axis) {
        return format.format(value);
    }
    public int getDecimalPlaces() {
        return decimalPlaces;
    }
}
