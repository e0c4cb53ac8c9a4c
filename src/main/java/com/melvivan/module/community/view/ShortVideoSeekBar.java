/*
 * A thin, touch-draggable progress bar for short videos that maps a value from 0 to maxValue onto
 * the view width. It draws either a slim idle line along the bottom or a thicker track with a
 * thumb. The dragging flag chooses between the two, and touches, pauseProgress and a delayed hide
 * task all set it. Touch handling updates progress and reports to a SeekBarListener.
 * setCurrentProgress feeds in playback position but is ignored while the user is moving the thumb.
 */
package com.melvivan.module.community.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.util3.AndroidUtils;

public class ShortVideoSeekBar extends View {
    public interface SeekBarListener {
        void onProgressChanged(float progress);
        void onSeekStart();
        void onSeekEnd();
        void onTouchStart();
        void onTouchRelease();
    }

    private float thumbRadius;
    private Paint trackPaint, idleProgressPaint;
    private Paint thumbPaint;
    private Paint progressPaint;
    private Paint trackBgPaint, backBgPaint;
    /**
     * maxValue defaults to 100; progress is kept in the same units, so progress / maxValue is the
     * filled fraction.
     */
    private float centerY, startX, maxValue = 100f;
    private int width;
    private float progress;

    private SeekBarListener listener;

    private boolean paused;
    private Path progressPath;
    private RectF backRect;

    //是否需要绘制一个进度条背景
    private boolean drawBackBg;
    //是否启动进度
    private boolean progressEnabled = true;
    //是否需要加载中
    private boolean loading;
    //按下时x轴上的坐标
    private float downX;
    /**
     * dragging means the full track and thumb are shown; moved means the current touch has
     * actually changed the progress.
     */
    private boolean dragging, moved;

    //是否总是显示
    private boolean alwaysShow = true;

    public ShortVideoSeekBar(Context context) {
        this(context, null);
    }

    public ShortVideoSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#046be1"));
        trackPaint.setStyle(Paint.Style.STROKE);

        trackBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackBgPaint.setColor(Color.parseColor("#33046be1"));
        trackBgPaint.setStyle(Paint.Style.STROKE);
        trackBgPaint.setStrokeJoin(Paint.Join.ROUND);
        trackBgPaint.setStrokeCap(Paint.Cap.ROUND);

        idleProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        idleProgressPaint.setColor(Color.parseColor("#80046be1"));
        idleProgressPaint.setStyle(Paint.Style.STROKE);


        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#046be1"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPath = new Path();

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.parseColor("#046be1"));

        backBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backBgPaint.setColor(Color.BLACK);
        backRect = new RectF();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Setting dragging here keeps the thumb visible, and hideProgressRunnable will not clear it
     * while paused is true.
     */
    public void pauseProgress() {
        setPauseState(true);
        dragging = true;
        invalidate();
    }

    public void resumeProgress() {
        setPauseState(false);
        dragging = false;
        invalidate();
    }

    public float getCurrentProgress() {
        return progress;
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Resets the pause and drag state so that a reattached bar starts out unpaused with no thumb.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //自动恢复
        paused = false;
        dragging = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The slim idle line is drawn only when alwaysShow is false and the bar is not dragging,
        // is disabled or is loading; in that mode the filled part is skipped while loading or
        // disabled.
        if ((!dragging || !progressEnabled || loading) && !alwaysShow) {
            canvas.drawLine(0, centerY + thumbRadius, width, centerY + thumbRadius, trackPaint);
            if (progressEnabled && !loading) {
                canvas.drawLine(0, centerY + thumbRadius, width * (progress / maxValue), centerY + thumbRadius, idleProgressPaint);
            }
        } else {
            if (drawBackBg) {
                canvas.drawRect(backRect, backBgPaint);
            }

            canvas.drawLine(startX, centerY, width - startX, centerY, trackBgPaint);

            progressPath.reset();
            progressPath.moveTo(startX, centerY);
            progressPath.lineTo((width - startX) * (progress / maxValue), centerY);
            canvas.drawPath(progressPath, progressPaint);
            // Thumb centre example: width 1000, startX 5.7, thumbRadius 11.4, progress 100 of 100
            // gives 994.3 + 11.4 = 1005.7, which the next line clamps to 988.6 so the circle stays
            // inside the view.
            float thumbCX = (width - startX) * (progress / maxValue) + thumbRadius;
            float thumbCY = centerY;
            thumbCX = thumbCX >= width - thumbRadius ? width - thumbRadius : thumbCX;
            if (dragging) {
                canvas.drawCircle(thumbCX, thumbCY, thumbRadius, thumbPaint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is fixed at 10dp whatever the parent asks for, and only the width follows the
        // measure spec.
        int height = AndroidUtils.dp2px(getContext(), 10);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // All sizes derive from px: for example, with px = 3 the thumb radius is 11.4, startX is
        // 5.7 and the track sits 11.4 below the top of the view's bottom edge.
        float px = AndroidUtils.dp2px(getContext(), 1.15f);
        thumbRadius = 3.8f * px;
        centerY = h - thumbRadius;
        startX = 0.5f * thumbRadius;

        trackPaint.setStrokeWidth(px);
        idleProgressPaint.setStrokeWidth(px);

        progressPaint.setStrokeWidth(1.8f * px);
        trackBgPaint.setStrokeWidth(1.8f * px);

        // The black background runs from just below the thick track stroke down to the bottom of
        // the view.
        backRect = new RectF(0f, h - thumbRadius + 1.8f * px, w, h);

    }




    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With progress disabled, touches go to the default View handling and the bar never enters
        // drag mode.
        if (!progressEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //通知父类不要拦截
                getParent().requestDisallowInterceptTouchEvent(true);

                // While loading, a press still blocks parent interception but does not show the
                // thumb or cancel a pending hide.
                if (!loading) {
                    if(null != listener){
                        listener.onTouchStart();
                    }
                    removeCallbacks(hideProgressRunnable);
                    dragging = true;
                    downX = event.getX();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A move with no horizontal change from the down point is ignored unless paused,
                // and every move is ignored while loading.
                if (((event.getX() - downX) == 0 && !paused) || loading) {
                    return true;
                }
                moved = true;

                if (null != listener) {
                    // onSeekStart fires on every accepted move event, not once per gesture.
                    listener.onSeekStart();
                }

                // The touch x maps linearly onto the range: with width 1000, x 250 and maxValue
                // 100, progress becomes 25.
                progress = event.getX() / width * maxValue;
                invalidate();

                if (null != listener) {
                    listener.onProgressChanged(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(null != listener){
                    listener.onTouchRelease();
                }
                //恢复父类可以拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                // A tap without movement hides the thumb at once; after a real seek the thumb
                // stays for 1500 ms, or is hidden on the next loop pass while loading.
                if (!moved) {
                    dragging = false;
                    invalidate();
                } else {
                    if (null != listener) {
                        listener.onSeekEnd();
                    }

                    removeCallbacks(hideProgressRunnable);
                    int interval = loading ? 0 : 1500;
                    postDelayed(hideProgressRunnable, interval);
                }
                // Reset so that setCurrentProgress accepts playback updates again after the
                // gesture.
                moved = false;
                break;
        }
        return true;
    }

    //hides the thumb after seeking unless paused
    private final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            dragging = false;
            invalidate();
        }
    };

    public void setCurrentProgress(float progress) {
        // Playback updates are dropped while the user is moving the thumb, so the two sources do
        // not fight over progress.
        if (moved || !progressEnabled) {
            return;
        }
        if (paused) {
            // An incoming update while paused ends the pause, which also clears dragging and hides
            // the thumb.
            resumeProgress();
        }
        if (dragging && null != listener) {
            listener.onProgressChanged(progress);
        }
        this.progress = progress;
        // postInvalidate rather than invalidate, so this method may be called from a thread other
        // than the UI thread.
        postInvalidate();
    }

    //whether to draw a background rect below the progress bar
    public void setEnableDrawBackBg(boolean enableDrawBackBg) {
        drawBackBg = enableDrawBackBg;
    }

    public void setEnableProgress(boolean enable) {
        progressEnabled = enable;
    }

    public void setLoadingState(boolean state) {
        loading = state;
        invalidate();
    }

    /**
     * Only the stored maximum changes; the current progress is not rescaled and no redraw is
     * requested.
     */
    public void setMaxValue(float max) {
        maxValue = max;
    }

    public void setPauseState(boolean pause) {
        paused = pause;
    }

    public void setVideoSeekBarListener(SeekBarListener listener){
        this.listener = listener;
    }
}
