/*
 * Shows a 90-second countdown as a ring that fills clockwise with a gradient arc, with the
 * remaining seconds in the centre and an "S" unit below. start or startWithSeconds runs a linear
 * ValueAnimator from 90 minus the seconds up to 90, one second per unit. Each frame rounds the
 * elapsed value to tenths and stores it as the sweep. CountdownCallback.onTick gets the whole
 * seconds left each time they change, and onFinish is called at the end. The running flag blocks
 * overlapping countdowns until the animation ends or cancelCountdown runs, and the shader and
 * number size are set in onSizeChanged because they depend on the view size.
 */
package com.melvivan.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.util3.AnimatorEndListener;

/**
 * sos内圈显示view
 */
public class CircleSosView extends View {

    private Paint circlePaint;
    private Paint numberPaint;
    private int centerX;
    private int centerY;
    private int outerRadius;
    private int textHeight;
    private Paint unitPaint;
    private RectF arcBounds;
    /**
     * Elapsed seconds on a 0 to 90 scale; onDraw maps 90 to a near-full turn.
     */
    private float sweepProgress;
    private ValueAnimator countdownAnimator;
    /**
     * Whole seconds shown in the centre; it starts at 90 and is compared each frame so that onTick
     * fires only when it changes.
     */
    private int displayedValue = 90;
    private final DecimalFormat formatter = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Set by start and startWithSeconds, cleared on completion or by cancelCountdown.
     */
    private boolean running;
    private CountdownCallback countdownCallback;
    private Paint arcPaint;
    private int[] gradientColors;
    public CircleSosView(Context context) {
        this(context,null);
    }

    public CircleSosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Truncates, e.g. 4 dp at density 2.75 gives 11 px.
     */
    private int dpToPx(int dp){
        float scale = getResources().getDisplayMetrics().density;
        return (int)(dp*scale);
    }

    private void initPaints(){
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(dpToPx(4));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.parseColor("#ffffff"));
        numberPaint.setStyle(Paint.Style.FILL);
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setStyle(Paint.Style.FILL);
        // Sp units, so the unit label follows the user's font scale.
        float unitFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, getResources().getDisplayMetrics());
        unitPaint.setTextSize(unitFontSize);
        unitPaint.setColor(Color.parseColor("#ffffff"));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(dpToPx(4));
        arcPaint.setStyle(Paint.Style.STROKE);//设置空心
        arcPaint.setDither(true);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);//设置画笔转弯的连接风格
        arcPaint.setStrokeCap(Paint.Cap.ROUND);  //设置笔刷的图形样式
        // SweepGradient needs at least two colours, so the array has two entries.
        gradientColors = new int[]{Color.parseColor("#fc0914"), Color.parseColor("#fc0914")};
        arcPaint.setAlpha(0xFF);

        arcBounds = new RectF();

        Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(Color.parseColor("#0076ff"));


    }



    /**
     * Needs centerX, centerY and outerRadius, so it runs from onSizeChanged; the number's text
     * size equals the ring radius, e.g. 100 px in a 300 px tall view.
     */
    private void initShader(){
        SweepGradient sweepGradient = new SweepGradient(centerX,centerY,gradientColors,null);
        arcPaint.setShader(sweepGradient);
        numberPaint.setTextSize(outerRadius);
        Paint.FontMetrics fontMetrics = numberPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius is a third of the height, e.g. 100 for h=300, leaving room for the stroke.
        outerRadius = h / 3;
        centerX = w/2;
        centerY = h/2;
        initShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX,centerY,outerRadius, circlePaint);
        arcBounds.setEmpty();
        arcBounds.left = centerX - outerRadius;
        arcBounds.top = centerY - outerRadius;
        arcBounds.right = centerX + outerRadius;
        arcBounds.bottom = centerY + outerRadius;
        // E.g. sweepProgress 45 gives 179.95 degrees, half a turn clockwise from 12 o'clock.
        canvas.drawArc(arcBounds, -90, sweepProgress / 90f * 359.9f, false, arcPaint);

        String numberContent = ""+displayedValue;
        float textWidth = numberPaint.measureText(numberContent, 0, numberContent.length());
        canvas.drawText(numberContent, centerX - textWidth /2
                , centerY + textHeight /4, numberPaint);
        String timeUnit = "S";
        float timeUnitWidth = unitPaint.measureText(timeUnit, 0, timeUnit.length());
        // Unit label is centred 18 dp above the bottom of the ring.
        canvas.drawText(timeUnit,centerX-timeUnitWidth/2,centerY+outerRadius-dpToPx(18), unitPaint);

    }

    /***
     * 动画更新
     */
    private void updateCountdown(ValueAnimator animation){
        float progress = (float) animation.getAnimatedValue();
        String pStr = formatter.format(progress);
        if (pStr.contains(",")) {
            pStr = pStr.replaceAll(",", ".");
        }
        // Rounded to tenths with US symbols, with any comma turned into a dot before parsing.
        sweepProgress = Float.parseFloat(pStr);
        // Remaining seconds truncate, e.g. sweep 30.4 gives (int) 59.6 = 59.
        int showVal = (int) (90 - sweepProgress);
        if(displayedValue != showVal){
            displayedValue = showVal;
            if(countdownCallback != null){
                countdownCallback.onTick(showVal);
            }
        }
        // Redraws on every frame, even when the shown second has not changed, so the arc moves
        // smoothly.
        postInvalidate();
    }

    private void startCountdown(int startValue){
        // Elapsed value runs from 90 - startValue to 90 over startValue seconds, e.g. 30 gives 60
        // to 90 in 30000 ms, so the number counts 30 down to 0; a new animator is made on each
        // call.
        countdownAnimator = ValueAnimator.ofFloat(90-startValue, 90);
        countdownAnimator.setDuration(startValue * 1000);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(CircleSosView.this:: updateCountdown);
        countdownAnimator.addListener(new AnimatorEndListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // running is cleared before onFinish, so the callback can start another countdown.
                running = false;
                if(countdownCallback != null)
                    countdownCallback.onFinish();
            }
        });
        countdownAnimator.start();
    }

    /**
     * Sets the arc and the number directly, without touching the animator or running.
     */
    public void setSweepAndValue(float sweepProgress,int value){
        displayedValue = value;
        this.sweepProgress = sweepProgress;
        postInvalidate();
    }



    public void setCountdownTimeCallback(CountdownCallback callback){
        this.countdownCallback = callback;
    }

    public void start(){
        // Ignored while running is set, so repeated calls never start a second countdown.
        if(!running){
            running = true;
            // A full run: the sweep goes from 0 to 90 over 90000 ms.
            startCountdown(90);
        }
    }

    public void startWithSeconds(int seconds) {
        if (!running) {
            running = true;
            startCountdown(seconds);
        }
    }

    public void cancelCountdown(){
        running = false;
        if(countdownAnimator != null){
            // Listeners are removed before cancel, so a cancelled countdown never reaches
            // onFinish.
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.removeAllListeners();
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callback is cleared first, so nothing is reported after the view leaves the window.
        countdownCallback = null;
        cancelCountdown();
    }

    /**
     * onTick receives the remaining whole seconds each time they change; onFinish comes only when
     * the animation completes, not on cancel.
     */
    public interface CountdownCallback{
        void onTick(int time);
        void onFinish();

    }
}
