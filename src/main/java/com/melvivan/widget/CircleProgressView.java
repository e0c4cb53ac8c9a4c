/*
 * A RelativeLayout that paints a ring outline and a clockwise progress arc over its children, with
 * a child image showing a paused or downloading icon. setProgressValue starts an 800 ms animation
 * from lastProgress to the new value only while canStart is true, so values that arrive
 * mid-animation are dropped. Each frame is rounded to tenths and stored in both lastProgress and
 * currentProgress. dispatchDraw then renders currentProgress on a 0 to 100 scale after the
 * children. Losing window focus or detaching cancels the animation and allows new starts.
 */
package com.melvivan.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnoto.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.util3.AnimatorEndListener;

/** 圆形进度控件
 */
public class CircleProgressView extends RelativeLayout {


    private int centerY;
    private float strokeWidth;
    private Paint arcPaint;
    private float radius;
    private RectF arcBounds;
    /**
     * Set to the target when an animation starts, then to the rounded value shown during it;
     * dispatchDraw reads it as a percentage.
     */
    private float currentProgress;
    /**
     * Start point of the next animation; it follows the last drawn frame, so a new value animates
     * from the current arc.
     */
    private float lastProgress;
    private ValueAnimator progressAnimator;
    /**
     * Gates setProgressValue; false from a start until the animation ends or is cancelled.
     */
    private boolean canStart = true;
    private int centerX;
    private ImageView stateImage;
    /**
     * Starts at 0, which matches neither case in setState, so the first call with 1 or 2 always
     * applies its icon.
     */
    private int state = 0;



    public CircleProgressView(Context context) {
        this(context,null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    /**
     * canStart is reset here as well, because cancel is only called when the animator is running.
     */
    private void cancelAnimation(){
        if(progressAnimator != null && progressAnimator.isRunning()){
            progressAnimator.cancel();
        }
        canStart = true;
    }

    private void initPaint() {

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#046be1"));
        // Stroke in pixels is the density plus half, e.g. 3.5 px at density 3.
        strokeWidth = getResources().getDisplayMetrics().density+0.5f;
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

    }

    private void startAnimation(){
        if(progressAnimator != null){
            progressAnimator.cancel();
            // Reuses the animator and its listeners with new endpoints, so the new animation
            // starts from the last drawn value.
            progressAnimator.setFloatValues(lastProgress, currentProgress);
        }else{
            progressAnimator =
                    ValueAnimator.ofFloat(lastProgress, currentProgress);
            progressAnimator.setDuration(800);
            progressAnimator.addUpdateListener(progressUpdateListener);
            progressAnimator.addListener(animatorListener);
        }
        progressAnimator.start();
    }

    DecimalFormat formatter = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
    private final ValueAnimator.AnimatorUpdateListener progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            // Rounds the frame to tenths with US symbols and turns any comma into a dot, e.g.
            // 37.26 becomes 37.3.
            String pStr = formatter.format(progress);
            if (pStr.contains(",")) {
                pStr = pStr.replaceAll(",", ".");
            }
            progress = Float.valueOf(pStr);
            if(currentProgress != progress){
                lastProgress = progress;
                currentProgress = progress;
                postInvalidate();
            }
        }
    };

    private final Animator.AnimatorListener animatorListener = new AnimatorEndListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            canStart = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            canStart = true;
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the ring and arc are painted on top of them.
        super.dispatchDraw(canvas);
        canvas.drawCircle(centerX,centerY,radius,arcPaint);
        // Uses the same paint as the circle, on bounds inset by one stroke width; e.g. 25 gives an
        // 89.975 degree sweep from 12 o'clock.
        canvas.drawArc(arcBounds, -90, currentProgress / 100f * 359.9f, false, arcPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius is 40% of the width, e.g. w=200 gives 80; the arc box shrinks by strokeWidth on
        // each side, and right and bottom get 0.2 px back.
        radius = w /2.5F;
        centerX = w /2;
        centerY = h /2;
        arcBounds = new RectF(centerX - radius+strokeWidth, centerY - radius+strokeWidth,
                centerX + radius-strokeWidth+0.2f, centerY + radius - strokeWidth+0.2f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only losing focus cancels; regaining focus does not restart anything.
        if(!hasWindowFocus){
            cancelAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
        if(progressAnimator != null){
            // Listeners are detached before the reference is dropped; a later startAnimation
            // builds a new animator and adds them again.
            progressAnimator.removeUpdateListener(progressUpdateListener);
            progressAnimator.removeListener(animatorListener);
            progressAnimator = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up the icon child after inflation; when it exists, the view starts in the
        // downloading state 2.
        stateImage = findViewById(R.id.state_iv);
        if(stateImage != null)
            setState(2);
    }

    public void setProgressValue(float progress){
        // Calls made while canStart is false are ignored, not queued.
        if(canStart){
            currentProgress = progress;
            canStart = false;
            startAnimation();
        }
    }

    public void setState(int state){
        if(this.state == state)
            return;
        // Only 1 (paused icon) and 2 (downloading icon) change the image; any other value is still
        // recorded as the state.
        switch (state){
            case 1:
                if(stateImage != null)
                    stateImage.setImageResource(R.drawable.offline_map_pause_icon);
                break;
            case 2:
                if(stateImage != null)
                    stateImage.setImageResource(R.drawable.offline_map_down_loading_icon);
                break;
        }
            this.state = state;
    }

    /**
     * 重新恢复进度，进度为0的情况
     */
    public void resetProgress(){
        // lastProgress is cleared too, so the next animation starts from zero.
        currentProgress = 0;
        lastProgress = 0;
        postInvalidate();
    }

}
