/*
 * Transparent overlay that strokes a list of route segments, each PathStyle's path drawn with its
 * own linear gradient, and can draw a head bitmap centered on the gradient end point of the last
 * segment. Segments are drawn in list order on every draw until stopDrawing, release or detaching
 * sets the stopped flag; release and detaching also empty the list. When touchDisabled is set the
 * view consumes every touch event.
 */
package com.melvivan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnoto.R;

import shape.PathStyle;

import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidUtils;

/**
 * 地图轨迹覆盖画笔
 */
public class MapOverlayView extends View {

    /**
     * Drawn in list order, so later segments paint over earlier ones; the last element supplies
     * the head position.
     */
    private final List<PathStyle> segments = new ArrayList<PathStyle>();
    private Paint paint;

    private Bitmap icon;
    private float[] headPosition;
    /**
     * Half the bitmap width; the same value offsets both x and y so the bitmap is centered on the
     * saved point.
     */
    private int headRadius;
    private boolean stopped;

    /**
     * 是否绘制head图标
     */
    private boolean showHead;
    /**
     * 为true时消费所有触摸事件
     */
    private boolean touchDisabled;

    public MapOverlayView(Context context) {
        this(context, null);
    }

    public MapOverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        //默认蓝色
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(AndroidUtils.dp2px(getContext(),5));
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.head);
        //head的坐标
        headPosition = new float[2];
        headRadius = icon.getWidth() / 2;
    }

    public void stopDrawing(){
        this.stopped = true;
    }

    /**
     * Stops drawing and lets go of the segments; the view draws no route after this.
     */
    public void release(){
        // After this, draw still runs super.draw but skips every segment, and the head is hidden
        // as well.
        stopDrawing();
        showHead = false;
        segments.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        int count = segments.size();
        //遍历所有线段，停止后不再绘制
        for(int i=0;i<count && !stopped;i++){
            // A new gradient shader is built for every segment on every draw; CLAMP repeats the
            // edge colors beyond the two end points.
            PathStyle style = segments.get(i);
            //渐变从 (x, y) 到 (strokeWidth, cornerRadius)，颜色从 flags 到 color
            paint.setShader(new LinearGradient(style.x, style.y,
                    style.strokeWidth, style.cornerRadius, style.flags, style.color, Shader.TileMode.CLAMP));
            //画线路
            canvas.drawPath(style.path, paint);

            // Only the final segment's end point is kept; with an empty list or once stopped, the
            // loop does not run and the previous head position is reused.
            if (i == (count - 1)) {
                //最后保存一个点的坐标
                headPosition[0] = style.strokeWidth;
                headPosition[1] = style.cornerRadius;
            }

        }
        // Drawn independently of the stopped flag, so the head can still appear at its last saved
        // position after drawing stops.
        if (showHead) {
            canvas.drawBitmap(icon, headPosition[0] - headRadius, headPosition[1] - headRadius, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting stopped before clearing makes any later draw skip the segment loop.
        stopped = true;
        segments.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touchDisabled true every event is reported as handled without reaching the default
        // handling.
        return touchDisabled || super.onTouchEvent(event);
    }

}
