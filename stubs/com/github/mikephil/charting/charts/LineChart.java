// Stand-in for MPAndroidChart (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;

/** Draws each data set as a plain polyline over the visible x range, with limit lines and labels. */
public class LineChart extends Chart<LineData> {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewXMin = Float.NaN;
    private boolean dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true, pinchZoom;
    private boolean drawGridBackground;
    private float borderWidth = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
            axisLeft.calculate(mData.getYMin(), mData.getYMax());
            axisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Scrolls so the given x is the left edge of the visible range. */
    public void moveViewToX(float xValue) {
        viewXMin = xValue - visibleXRangeMaximum;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    private float xMin() {
        float min = mXAxis.mAxisMinimum;
        if (!Float.isNaN(viewXMin)) {
            min = Math.max(min, viewXMin);
        }
        return Math.max(min, mXAxis.mAxisMaximum - visibleXRangeMaximum);
    }

    /** Pixel position of a value, on the axis the data set depends on. */
    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        YAxis yAxis = axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float left = getPaddingLeft(), top = getPaddingTop();
        float w = Math.max(1, getWidth() - left - getPaddingRight());
        float h = Math.max(1, getHeight() - top - getPaddingBottom());
        float xMin = xMin();
        float xSpan = Math.max(1e-6f, mXAxis.mAxisMaximum - xMin);
        float ySpan = Math.max(1e-6f, yAxis.mAxisMaximum - yAxis.mAxisMinimum);
        return new MPPointD(left + (x - xMin) / xSpan * w, top + h - (y - yAxis.mAxisMinimum) / ySpan * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            float xMin = xMin();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < xMin) {
                    continue;
                }
                MPPointD p = getPixelForValues(e.getX(), e.getY(), set.getAxisDependency());
                if (first) {
                    path.moveTo((float) p.x, (float) p.y);
                    first = false;
                } else {
                    path.lineTo((float) p.x, (float) p.y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = (float) getPixelForValues(0, line.getLimit(), YAxis.AxisDependency.LEFT).y;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setPathEffect(null);
        }
        drawLabel(canvas, axisLeft, axisLeft.mAxisMaximum, 0, paint.getTextSize());
        drawLabel(canvas, axisLeft, axisLeft.mAxisMinimum, 0, getHeight());
    }

    private void drawLabel(Canvas canvas, AxisBase axis, float value, float x, float y) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        canvas.drawText(axis.getFormattedLabel(value), x, y, paint);
        paint.setStyle(Paint.Style.STROKE);
    }
}
