/*
 * Swipe-to-reveal row: the first child can be dragged left by up to maxOffset, and the second
 * child is laid out directly to its right so it slides into the gap. On release the front view
 * snaps fully open or fully closed. onViewDragStateChanged tracks dragging, settling and open, so
 * a later drag that ends without a settle of its own closes an open row. Exactly two children are
 * required, checked once inflation finishes.
 */
package com.melvivan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SlipLayoutView extends LinearLayout {
    private View frontView;
    private View backView;
    private ViewDragHelper dragHelper;

    private boolean dragging;
    private boolean settling;

    /**
     * Reveal width, 50 times the display density rounded, so 150 at density 3.
     */
    private int maxOffset;

    private boolean open;

    public SlipLayoutView(Context context) {
        this(context, null);
    }

    public SlipLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    private void initDragHelper() {
        setOrientation(HORIZONTAL);
        dragHelper = ViewDragHelper.create(this, 1.f, new SlipDragCallback());
        float density = getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(density * 400);

        maxOffset = Math.round(density * 50);
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the snap one frame; reposting keeps frames coming until the snap
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this); //不断重绘
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //第一个View和第二个View
        if (getChildCount() != 2) {
            // Any other child count is rejected, because the drag logic addresses both children by
            // index.
            throw new IllegalStateException();
        }
        frontView = getChildAt(0);
        backView = getChildAt(1);
    }

    /**
     * 判断是否拦截事件, 如果拦截则调用onTouchEvent()返回出对应滑动事件的处理对象.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
        }
        final boolean shouldInterceptTouchEvent = dragHelper.shouldInterceptTouchEvent(ev);
        Log.i("SlipLayoutView", "onInterceptTouchEvent: intercept ==" + shouldInterceptTouchEvent);
        return shouldInterceptTouchEvent;
    }

    /**
     * 消耗掉触摸事件返回true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
    }

    /**
     * 点击监听
     */
    public interface OnViewClickListener {

    }

    /**
     * 滑动拖动操作的回调
     */
    private final class SlipDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int i) {
            //只允许拖动前景View
            Log.i("SlipLayoutView", "tryCaptureView: ");
            return view == frontView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            //限制在[-maxOffset, 0]之间, 只能向左移动
            final int leftBound = 0;
            final int rightBound = -maxOffset;
            // With maxOffset 150, a left of 20 becomes 0 and a left of -200 becomes -150.
            return Math.max(Math.min(left, leftBound), rightBound);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            //水平方向上触摸View的拖拽范围
            if (child == frontView) {
                // ViewDragHelper treats a positive range as draggable on that axis, so only the
                // front view qualifies.
                return maxOffset;
            } else {
                return -maxOffset;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int left = releasedChild.getLeft();

            // A release already at either end needs no settle. Anything in between snaps to the
            // nearer end: with maxOffset 150, a left of -70 is above -75 and closes, while -80
            // opens.
            if (left != 0 && Math.abs(left) != maxOffset) {
                // Set here too, so the idle that follows keeps the snapped result instead of
                // closing.
                settling = true;
                if (left > -maxOffset / 2) {
                    dragHelper.settleCapturedViewAt(0, 0);
                } else {
                    dragHelper.settleCapturedViewAt(-maxOffset, 0);
                }
                invalidate();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                case ViewDragHelper.STATE_DRAGGING:
                    Log.i("SlipLayoutView", "onViewDragStateChanged: STATE_DRAGGING");
                    // A drag that starts while closed counts as dragging; one that starts while
                    // open does not, which lets the idle check close the row.
                    dragging = !open;
                    break;
                case ViewDragHelper.STATE_SETTLING:
                    settling = true;
                    Log.i("SlipLayoutView", "onViewDragStateChanged: STATE_SETTLING");
                    break;
                case ViewDragHelper.STATE_IDLE:
                    Log.i("SlipLayoutView", "onViewDragStateChanged: isOpen ==" + open
                            + ";isSettling ==" + settling + ";isDragging==" + dragging);
                    // Suppose the row is open and a new drag is released exactly at -maxOffset. No
                    // settle starts, both flags are false here, and the row slides shut. A drag
                    // from closed, or any snap, leaves a flag set, so the row stays.
                    if (open && !settling && !dragging) {
                        Log.i("SlipLayoutView", "onViewDragStateChanged: close ==");
                        dragHelper.smoothSlideViewTo(frontView, 0, 0);
                        invalidate();
                        // Breaking here skips the reset; the slide's own STATE_SETTLING and the
                        // idle after it clear the flags.
                        break;
                    }
                    settling = false;
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            //摆放前景view
            frontView.setPivotX(frontView.getWidth());
            frontView.setPivotY(frontView.getHeight());
            // Both children are laid out explicitly on every move, so the back view follows the
            // front view step by step.
            frontView.layout(left, 0, left + frontView.getWidth(), frontView.getHeight());

            // The back view starts where the front view ends, filling the space the front vacates.
            final int right = left + frontView.getWidth();
            //摆放背景View
            backView.layout(right, 0, right + backView.getWidth(), backView.getHeight());

            // open is true only when the front view sits exactly at -maxOffset.
            open = Math.abs(changedView.getLeft()) == maxOffset;
            invalidate();
        }
    }
}
