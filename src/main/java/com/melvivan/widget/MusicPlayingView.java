/*
 * Equalizer-style view of four thin bars standing on the bottom edge, whose tops are moved to
 * random heights by a Runnable posted on the view's Handler. onSizeChanged lays the bars out flat,
 * onDraw draws them as one rounded-rect path, and setPlaying only stores a state that
 * onAttachedToWindow acts on: 1 stops and flattens, 2 repeats a random step every 300 ms, 3 runs
 * one step. The animating flag records whether the loop was started and detached whether the view
 * was detached since the last attach.
 */
package com.melvivan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.elnoto.R;

import java.util.Random;

import app.util3.AndroidUtils;

/**
 * 音乐正在播放的动画
 */
public class MusicPlayingView extends View {

    private RectF bar1;
    private RectF bar2;
    private RectF bar3;
    private RectF bar4;

    private Paint paint;
    /**
     * Bottom edge y, equal to the view height; a bar whose top equals it has zero height.
     */
    private int baseline;
    private BarAnimator animator;
    private boolean animating;

    private int playState = 1;
    /**
     * Exclusive bound for random tops: with h = 40, barRange = 40 - 10 = 30, so tops land in 0..29
     * and each raised bar is at least 11px tall.
     */
    private int barRange;
    /**
     * Set on detach and cleared at the end of each attach, which lets state 2 repost its loop
     * after a reattach.
     */
    private boolean detached;
    private Path path;
    private Random random;

    public MusicPlayingView(Context context) {
        this(context, null);
    }

    public MusicPlayingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.blue_046be1));
        animator = new BarAnimator();
        random = new Random();
        path = new Path();
    }

    private void resetBars(){
        // Bars exist only after the first onSizeChanged; before that there is nothing to flatten.
        if (bar1 != null) {
            bar1.top = baseline;
            bar2.top = baseline;
            bar3.top = baseline;
            bar4.top = baseline;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void startAnimation(){
        // getHandler returns null while the view is not attached, so no post happens then.
        if(getHandler()!=null){
            getHandler().post(animator);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        switch (playState){
            case 1:
                //停止动画并复位
                if (animating) {
                    animating = false;
                    // Without a handler, animating is still cleared but the bars are neither
                    // flattened nor unscheduled here.
                    if (getHandler() != null) {
                        resetBars();
                        getHandler().removeCallbacks(animator);
                    }
                }
                break;
            case 2:
                //循环动画
                if (!animating) {
                    startAnimation();
                    animating = true;
                } else if (detached) {
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(animator);
                        getHandler().post(animator);
                    }
                }
                break;
            case 3:
                //单次刷新
                if (getHandler() != null) {
                    // Removing first avoids a second pending run; BarAnimator then takes the step
                    // only if all bars are flat.
                    getHandler().removeCallbacks(animator);
                    getHandler().post(animator);
                }
                break;
        }
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        //绘制四根线条
        path.reset();
        // Corner radius in pixels, not scaled for density.
        float r = 1.5f;
        path.addRoundRect(bar1, r, r, Path.Direction.CW);
        path.addRoundRect(bar2, r, r, Path.Direction.CW);
        path.addRoundRect(bar3, r, r, Path.Direction.CW);
        path.addRoundRect(bar4, r, r, Path.Direction.CW);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //view的高度
        baseline = h;
        //线条宽度
        int barWidth = AndroidUtils.dp2px(getContext(),1);
        //线与线的间距
        int space = Math.round((w - barWidth * 4) / 3);

        //线条顶部随机取值的范围
        barRange = Math.round(h - h / 4);

        //绘制4根线条
        bar1 = new RectF();
        // Example: w = 24 with a 3px bar gives space = round((24 - 12) / 3) = 4, measured left
        // edge to left edge, so the bars span 0–3, 4–7, 8–11 and 12–15; each starts with top equal
        // to bottom, so nothing shows until a step raises it.
        bar1.left = 0;
        bar1.top = baseline;
        bar1.right = barWidth;
        bar1.bottom = baseline;

        bar2 = new RectF();
        bar2.left = bar1.left + space;
        bar2.top = baseline;
        bar2.right = bar1.right + space;
        bar2.bottom = baseline;

        bar3 = new RectF();
        bar3.left = bar2.left + space;
        bar3.top = baseline;
        bar3.right = bar2.right + space;
        bar3.bottom = baseline;

        bar4 = new RectF();
        bar4.left = bar3.left + space;
        bar4.top = baseline;
        bar4.right = bar3.right + space;
        bar4.bottom = baseline;
    }

    /**
     * 设置播放状态
     * playState = 1 停止动画并复位
     * playState = 2 循环动画
     * playState = 3 单次刷新
     */
    public void setPlaying(int playState){
        // Only stores the value; besides the next attach, a running BarAnimator rereads it on each
        // run, so leaving 2 ends the loop within one step and leaves the bars raised.
        this.playState = playState;
    }

    private final class BarAnimator implements Runnable{
        @Override
        public void run() {
            if(getHandler()!=null){
                // After one step in state 3 the bars are raised, so later posts return early until
                // resetBars flattens them again.
                if(playState==3){
                    //只有所有线条都在原位时才刷新
                    if (!((bar1.top == baseline) &&
                            (bar2.top == baseline) &&
                            (bar3.top == baseline) &&
                            (bar4.top == baseline))) {
                        return;
                    }

                }
                //随机设置每根线条的顶部
                bar1.top = random.nextInt(barRange);
                bar2.top = random.nextInt(barRange);
                bar3.top = random.nextInt(barRange);
                bar4.top = random.nextInt(barRange);
                ViewCompat.postInvalidateOnAnimation(MusicPlayingView.this);
                // Reposting from inside run keeps the loop going; it ends once playState is no
                // longer 2 or the handler is gone.
                if(playState==2){
                    //循环状态下300ms后再次执行
                    getHandler().postDelayed(animator,300);
                }
            }
        }
    }
}
