/*
 * Line chart that, after its normal drawing, can also draw the chart's marker at one stored entry
 * while the flag from setIsDrawMaxValueMarker is on.
 */
package com.melvivan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.utils.MPPointD;

public class RidingDataChart extends LineChart {
    private boolean drawMaxMarker;
    private Entry maxEntry;

    public RidingDataChart(Context context) {
        super(context);
    }

    public RidingDataChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RidingDataChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void drawMaxValueMarker(Canvas canvas){
        //如果有就进行绘制
        if(maxEntry!=null){
            // Converts the entry's value coordinates to screen pixels on the left axis, so the
            // marker lands on the plotted point.
            MPPointD pt = getPixelForValues(maxEntry.getX(), maxEntry.getY(), YAxis.AxisDependency.LEFT);
            // Passes no highlight; the marker refreshes from the entry alone.
            mMarker.refreshContent(maxEntry, null);
            mMarker.draw(canvas,(float)pt.x,(float)pt.y);
        }
    }

    public void setIsDrawMaxValueMarker(boolean isDrawMaxValueMarker){
        this.drawMaxMarker = isDrawMaxValueMarker;
    }
    /**
     * 设置最大值Entry
     */
    public void setMaxEntry(Entry entry){
        // Does not trigger a redraw; the new entry shows on the next draw.
        this.maxEntry = entry;
    }

    public Entry getMaxEntry() {
        return maxEntry;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so the marker sits on top of the lines.
        if(drawMaxMarker){
            drawMaxValueMarker(canvas);
        }
    }
}
