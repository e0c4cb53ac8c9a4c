/*
 * Draws a circular progress ring with the whole-number percentage centred inside it, and animates
 * the ring toward values that callers push in. setProgress records a target and starts a 500 ms
 * ValueAnimator from startProgress. Each frame is rounded to tenths and stored in both progress
 * and startProgress, so a later animation resumes from the ring's current position. onDraw
 * rebuilds an arc path from progress over maxProgress on every frame. The canUpdate flag is
 * cleared while an animation runs or the window lacks focus, and it drops incoming values except
 * the first one at or above 100.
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

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.elnoto.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.util3.AnimatorEndListener;
import app.util3.FontCache;

public class CircleOtaProgressView extends View {

    /**
     * Denominator for the sweep angle in onDraw; progress equal to this value gives a 359.9 degree
     * arc.
     */
    private int maxProgress = 100;
    /**
     * Value drawn by onDraw, written each frame by the animator or directly by setProgressNotAnim;
     * a negative value skips the arc and the text.
     */
    private float progress = 0;
    private float radius;       //外框的半径
    private Paint trackPaint;     //底色画笔
    private Paint progressPaint;        //进度画笔
    private Paint textPaint;        //文字画笔
    private float textWidth;        //文字所占的长度，用为了方便进行居中绘制
    private float textHeight;       //文本不可为空，文字所占的高度，用为了方便进行居中绘制
    private float strokeWidth;      //轮廓宽度
    private int centerX;
    private int centerY;
    private RectF arcBounds;
    private Path path;              //进度条弧线所形成的路径
    private PathMeasure measure;        //用来测量路径数据
    /**
     * One fractional digit with US symbols, used to round each animated frame to tenths, e.g.
     * 42.37 formats as "42.4".
     */
    private final DecimalFormat formatter = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
    private float[] posTan;//记录当前的坐标
    private ValueAnimator progressAnimator;
    /**
     * Start point of the next animation; it is kept equal to the last drawn frame, so a new target
     * animates from where the ring is now rather than from zero.
     */
    private float startProgress;
    /**
     * Compared in setProgress so that a repeated call with the same value is ignored.
     */
    private float targetProgress;
    private float[] tan;//记录切面坐标
    private int trackColor;
    private int progressColor;

    /**
     * True when setProgress may start an animation; cleared when one starts or focus is lost, and
     * set again when the animation ends or is cancelled.
     */
    private boolean canUpdate = true;
    /**
     * Set once a target of 100 or more is accepted, so only the first such value can bypass
     * canUpdate.
     */
    private boolean reachedMax;
    Paint knobPaint = new Paint();
    Paint glowPaint = new Paint();

    private float baseStrokeWidth;


    public CircleOtaProgressView(Context context) {
        this(context,null);
    }


    public CircleOtaProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleOtaProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context,attrs);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);    //设置空心，才能表现出弧度
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // 40 dp converted to pixels with the screen density, e.g. 120 px at density 3.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
        Typeface typeface = FontCache.loadTypeface(getContext().getApplicationContext(), "Reducto_Condensed_SSi_Condensed.ttf");
        textPaint.setTypeface(typeface);
        // Ascent is negative, so descent minus ascent gives the full line height; onDraw offsets
        // the baseline by a third of it to centre the digits vertically.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        //计算文字高度
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        //path 相关初始化
        path = new Path();
        measure = new PathMeasure();
        posTan = new float[2];
        tan = new float[2];

        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setAntiAlias(true);
        knobPaint.setColor(progressColor);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(Color.parseColor("#80046be1"));
    }

    /**
     * Reads styleable index 3 as the stroke width in pixels (default 10), and index 0 and index 2
     * as the track and progress colours (default white); it must run before initPaints, which
     * copies these values into the paints.
     */
    private void readAttributes(Context context, AttributeSet set){
        final TypedArray a = context.obtainStyledAttributes(set, com.melvivan.R.styleable.CircleOtaProgressView);
        strokeWidth = a.getDimension(3,10);
        trackColor = a.getColor(0,Color.WHITE);
        progressColor = a.getColor(2,Color.WHITE);
        a.recycle();
        baseStrokeWidth = strokeWidth;
    }

    /**
     * 这里是外框的实际高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius comes from the height only, inset by a whole stroke width so the half of the
        // stroke outside the line stays in the view, e.g. h=200 with stroke 10 gives radius 90.
        radius = h / 2F - strokeWidth;
        centerX = w/2;
        centerY = h/2;
        // Square bounding the same circle as the track, so the progress arc lies exactly on it.
        arcBounds = new RectF(centerX - radius, centerY - radius,
                centerX + radius,  centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制背景
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        //绘制进度
        if (progress < 0) {
            return;
        }
        path.reset();
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise, just short of a full turn, e.g.
        // progress 50 of 100 gives 179.95 degrees.
        path.addArc(arcBounds, -90, progress / maxProgress * 359.9f);// 12点位置
        measure.setPath(path, false);
        // Writes the end point of the arc and its tangent into posTan and tan.
        measure.getPosTan(measure.getLength(), posTan, tan);
        canvas.drawPath(path, progressPaint);
        if(posTan[0] != 0){
            float knobY = posTan[1];
        }

        // The cast truncates, so an animated 42.9 shows as "42 %".
        String realtext = (int) progress + " %";
        textWidth = textPaint.measureText(realtext, 0, realtext.length());
        // Centred horizontally by half the measured width; the baseline sits a third of the line
        // height below the centre.
        canvas.drawText(realtext, centerX - textWidth / 2
                , centerY + textHeight /3, textPaint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // With focus lost, setProgress accepts nothing until focus returns or an animation that is
        // already running ends or is cancelled.
        canUpdate = hasWindowFocus;
    }

    public void setProgress(float targetProgress) {
        // && binds tighter than ||, so a value passes when updates are allowed or when it is the
        // first target at or above 100, and a value equal to the current target never passes; e.g.
        // during an animation 57 is dropped but 100 is taken.
        if ((canUpdate || targetProgress >= 100 && !reachedMax) && this.targetProgress != targetProgress) {
            this.targetProgress = targetProgress;
            this.reachedMax = targetProgress >= 100;
            canUpdate = false;
            startAnimation();
        }
    }

    private void startAnimation() {
        if (progressAnimator != null) {
            // Cancelling a running animator calls onAnimationCancel, which sets canUpdate to true,
            // so the flag is cleared again before the animator is reused with new endpoints.
            progressAnimator.cancel();
            canUpdate = false;
            progressAnimator.setFloatValues(startProgress, targetProgress);
        } else {
            // Built once and reused; the listeners added here stay attached across later restarts.
            progressAnimator = ValueAnimator.ofFloat(startProgress, targetProgress);
            progressAnimator.setDuration(500);
            progressAnimator.addUpdateListener(CircleOtaProgressView.this::updateProgressFromAnimator);
            progressAnimator.addListener(new AnimatorEndListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    canUpdate = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canUpdate = true;
                }
            });
        }
        progressAnimator.start();
    }

    private void updateProgressFromAnimator(final ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        // Values below 1 format without a leading digit, e.g. ".4", which parseFloat still
        // accepts; the comma check turns any comma into a dot before parsing.
        String pStr = formatter.format(progress);
        if (pStr.contains(",")) {
            pStr = pStr.replaceAll(",", ".");
        }
        float value = Float.parseFloat(pStr);
        // Frames that round to the same tenth cause no redraw; startProgress follows the shown
        // value, so a cancelled animation restarts from it.
        if (this.progress != value) {
            this.startProgress = value;
            this.progress = value;
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the animator so the next setProgress builds a fresh one with new listeners.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * Keeps the stroke paint and the knob paint in the same colour.
     */
    public void setProgressColor(@ColorInt int color) {
        progressColor = color;
        progressPaint.setColor(color);
        knobPaint.setColor(progressColor);
        postInvalidate();
    }

    public void setProgressNotAnim(final float progress) {
        // The animator is cancelled and discarded, so the next setProgress creates a new one.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // The fraction is dropped, e.g. 42.8 is stored and shown as 42.
        this.progress = (int) progress;
        postInvalidate();
    }

}
