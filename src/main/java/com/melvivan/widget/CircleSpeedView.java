/*
 * Draws a circular speed gauge: a full track circle, a progress arc, a knob at the arc's end, the
 * value as text in the middle and a unit label below it. The arc starts at the bottom of the
 * circle and sweeps clockwise by value/maxValue of a full turn. setProgress animates from
 * startValue to a target over 800 ms through one reused ValueAnimator, and each frame is rounded
 * to one decimal before a redraw. readyToAnimate gates setProgress: starting an animation clears
 * it, and the end or cancel of the animation, or a gain of window focus, sets it again. The
 * radius, the center and the text size come from onSizeChanged, using the view size and the top
 * margin of the layout params.
 */
package com.melvivan.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.elnoto.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.util3.AnimatorEndListener;
import app.util3.FontCache;

public class CircleSpeedView extends View {
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;
    Paint knobPaint=new Paint();
    Paint glowPaint=new Paint();
    /**
     * The "#.0" pattern with US symbols gives one decimal and a dot separator, e.g. 42.37 gives
     * "42.4"; values below 1 have no leading zero, e.g. 0.5 gives ".5", which Float.valueOf still
     * parses.
     */
    private DecimalFormat valueFormat;

    /**
     * Full scale of the arc: the sweep is value / maxValue * 360, so 25 gives 90 degrees.
     */
    private int maxValue = 100;
    private float value;

    //参数
    private float radius;
    private float strokeWidth;
    /**
     * Set to half the stroke width in updateTextSize, so it stays 0 until the first size change.
     */
    private float knobRadius;
    /**
     * Set to strokeWidth in readAttributes; the glow circle is drawn at 1.5 times this radius.
     */
    private float dotRadius;
    private int centerX;
    private int centerY;

    private float textWidth;
    private float textHeight;

    private RectF arcRect;
    private Path arcPath;
    private PathMeasure pathMeasure;
    /**
     * Reused output buffers for PathMeasure.getPosTan, filled on every draw instead of allocating
     * inside onDraw.
     */
    private float[] position;
    private float[] tangent;
    //数值动画
    private ValueAnimator animator;
    /**
     * Start of the next animation; it follows the shown value on every frame, so a new target
     * animates from what is on screen.
     */
    private float startValue;
    private float targetValue;
    //颜色
    private int trackColor;
    private int progressColor;
    /**
     * True when setProgress may start a new animation; setProgress ignores calls while it is
     * false.
     */
    private boolean readyToAnimate;


    private Paint unitPaint;
    private String unitText="Km/h";

    public CircleSpeedView(Context context) {
        this(context,null);
    }

    public CircleSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        readyToAnimate = true;
        // readAttributes must run before initPaints, because the paints copy strokeWidth and the
        // two colors.
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        //初始化画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint=new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        // Initial 94dp size, replaced in updateTextSize once the radius is known.
        float textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,94,getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        Typeface typeface = FontCache.loadTypeface(getContext().getApplicationContext(), "Reducto_Condensed_SSi_Condensed.ttf");
        textPaint.setTypeface(typeface);


        //init unitPaint
        unitPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setStyle(Paint.Style.FILL);
        float unitTextSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,getResources().getDisplayMetrics());
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(Color.parseColor("#99ffffff"));

        arcRect = new RectF();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        arcPath = new Path();
        pathMeasure = new PathMeasure();
        position = new float[2];
        tangent = new float[2];

        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setAntiAlias(true);
        knobPaint.setColor(Color.parseColor("#046be1"));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(Color.parseColor("#80046be1"));

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Styleable entries are read by index (stroke width 3, track color 0, progress color 2);
        // the stroke default of 10 is in pixels and both colors default to white.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.melvivan.R.styleable.CircleSpeedView, 0, 0);
        //径向宽度
        strokeWidth = typedArray.getDimension(3, 10);
        trackColor=typedArray.getColor(0, Color.WHITE);
        progressColor = typedArray.getColor(2, Color.WHITE);

        typedArray.recycle();
        dotRadius = strokeWidth;
    }

    //计算文字尺寸
    private void updateTextSize(int margin) {

        if(textPaint != null) {

            // Text size is the radius less a third of the top margin, using integer division on
            // the margin; e.g. radius 150 and margin 30 give 140px.
            textPaint.setTextSize(radius - margin/3);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        }

        knobRadius = strokeWidth / 2f;
    }

    private void applyAnimatedValue(ValueAnimator valueAnimator) {
        float val=(float)valueAnimator.getAnimatedValue();
        // Rounds the frame value to one decimal by formatting it and parsing it back, after
        // turning any comma into a dot so that Float.valueOf accepts it; e.g. 37.46 becomes "37.5"
        // and then 37.5f.
        float rounded=Float.valueOf(valueFormat.format(val).contains(",")?valueFormat.format(val).replaceAll(",","."):valueFormat.format(val));
        // Frames that round to the same tenth cause no redraw.
        if(value!=rounded) {
            startValue = rounded;
            value = rounded;
            postInvalidate();
        }
    }

    private void startAnimation()
    {
        // A reused animator is cancelled and its range is reset; the update and end listeners
        // added at creation are kept.
        if(animator!=null) {
            animator.cancel();
            animator.setFloatValues(startValue, targetValue);
        }else
        {
            animator=ValueAnimator.ofFloat(startValue,targetValue);
            // The duration and listeners are set only when the animator is first created.
            animator.setDuration(800);
            animator.addUpdateListener(c->{
                applyAnimatedValue(c);
            });
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    readyToAnimate = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    readyToAnimate = true;
                }
            });
        }
        animator.start();
    }

    /**
     * Dropping the animator makes the next startAnimation build a new one.
     */
    public void cancelAnimation(){
        if(animator!=null){
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips to a square 46px wider than the circle on each side, which leaves room for the
        // stroke and the glow dot.
        canvas.clipRect(centerX-radius-46, centerY-radius-46, centerX+radius + 46, centerY+radius+46);

        //画外部执着
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        // Negative values draw only the track circle, without the arc, knob or text.
        if(value>=0)
        {
            arcRect.setEmpty();
            arcRect.left = centerX - radius;
            arcRect.top = centerY - radius;
            arcRect.right = centerX + radius;
            arcRect.bottom = centerY + radius;
            arcPath.reset();
            // A start angle of -270 equals 90 degrees, which is the bottom of the circle; e.g.
            // value 50 sweeps 180 degrees clockwise and ends at the top.
            arcPath.addArc(arcRect, -270, (value / maxValue)* 360);
            pathMeasure.setPath(arcPath, false);
            // Reading at the full path length puts the arc's end point into position, where the
            // moving dot and glow are drawn.
            pathMeasure.getPosTan(pathMeasure.getLength(), position, tangent);
            //进度条
            canvas.drawPath(arcPath, progressPaint);
            //初始点
            canvas.drawCircle(centerX, centerY+radius, knobRadius, knobPaint);
            canvas.drawCircle(position[0], position[1], dotRadius, knobPaint);
            //鼠标点
            canvas.drawCircle(position[0], position[1], dotRadius*3/2, glowPaint);
            // String concatenation uses Float.toString, so 40 is shown as "40.0".
            String text = ""+value;
            textWidth = textPaint.measureText(text, 0, text.length());
            // The baseline sits a quarter of the text height below center, which places the digits
            // near the vertical middle.
            canvas.drawText(text, centerX - textWidth / 2f, centerY + textHeight / 4f, textPaint);

            //单位
            float unitWidth = unitPaint.measureText(unitText, 0, unitText.length());
            // The unit label sits half a radius plus 8px below the center.
            canvas.drawText(unitText,centerX-unitWidth/2,centerY+radius/2+8,unitPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast requires the parent to supply MarginLayoutParams; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Integer division: h=400 with topMargin=40 gives radius 180.
        radius = (h - params.topMargin)/2;
        centerX = w / 2;
        centerY = h / 2;
        updateTextSize(params.topMargin);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus blocks setProgress until focus returns.
        readyToAnimate = hasWindowFocus;
    }
    public void setProgress(float value)
    {
        // Calls made while an animation is running are dropped, not queued.
        if(readyToAnimate)
        {
            // A repeated target is ignored, so no animation restarts.
            if(targetValue==value)
                return;
            targetValue= value;
            readyToAnimate = false;
            startAnimation();
        }

    }
    /**
     * Jumps straight to the value. The animator is discarded, which resets readyToAnimate through
     * its cancel listener. startValue is set to the value, and targetValue is left as it was.
     */
    public void setProgressNotAnim(float value)
    {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.value=value;
        startValue = value;
        postInvalidate();
    }
    public void setBottomTextValue(String text)
    {
        // No invalidate here; the new label appears on the next draw.
        unitText = text;
    }

}
