/*
 * Lets the first child be dragged horizontally, rightward from its laid-out position, using
 * ViewDragHelper. On release the child either settles back or, near the right edge, stays put
 * while the cancel listener is called. onLayout records the resting position and drag range that
 * the drag callback reads. computeScroll advances each settle animation frame by frame.
 */
package com.melvivan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 滑动关闭界面(使用ViewDragHelper实现)
 * 触摸坐标系: 左上方为原点(0,0), 右下方无穷大,x轴向右方向为正数,y轴向下为正数.
 */
public class SlideLayout extends RelativeLayout {

	/**
	 * The child's laid-out top-left corner, used as both the left drag bound and the return
	 * target.
	 */
	private Point origin = new Point();
	private View draggedView;

	private ViewDragHelper dragHelper;
	private int layoutWidth;
	private int dragRange;

	private OnCancelListener cancelListener;

	@SuppressWarnings("unused")
	public SlideLayout(Context context) {
		super(context);
		initDragHelper();
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragHelper();
	}

	private void initDragHelper() {
		// Sensitivity 1 keeps ViewDragHelper's default touch slop.
		dragHelper = ViewDragHelper.create(this, 1.f, new SlideDragCallback());
		float density = getResources().getDisplayMetrics().density;
		dragHelper.setMinVelocity(density * 400);
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this); //不断重绘
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		//第一个View
		draggedView = getChildAt(0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		layoutWidth = w;
	}

	/**
	 * 判断是否拦截事件, 如果拦截则调用onTouchEvent()返回出对应滑动事件的处理对象.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Resetting on up or cancel drops any capture before the helper decides on the next
		// gesture.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			dragHelper.cancel();
		}

		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	/**
	 * 处理触摸事件后返回true, 表示消耗掉了.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		return true;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		origin.x = draggedView.getLeft();
		origin.y = draggedView.getTop();
		// Half of the free width. A positive value lets the helper treat horizontal moves over
		// clickable content as drags.
		dragRange = (layoutWidth - draggedView.getWidth()) / 2;
	}

	public void setOnCancelListener(OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * 滑动到右侧关闭时的回调
	 */
	public interface OnCancelListener {
		void cancel();
	}

	/**
	 * 滑动的处理对象
	 */
	private final class SlideDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int i) {
			return view == draggedView;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			final int leftBound = origin.x;
			final int rightBound = layoutWidth - draggedView.getWidth();
			// Keeps left within [origin.x, layoutWidth minus child width], so the child only moves
			// right and never past the right edge.
			return Math.min(Math.max(left, leftBound), rightBound);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return dragRange;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			final int left = releasedChild.getLeft();

			final int range = layoutWidth - draggedView.getWidth();
			// The ratio uses the absolute left rather than the distance from origin. For example,
			// width 1080 and a child 1000 wide give a range of 80, so a left of 77 gives about
			// 0.96, which closes.
			final float ratio = left * 1.f / range;

			if (ratio >= 0.95f && xvel >= 0) { //滑动到界面右侧, 关闭效果
				// The child stays where it was released, and the listener is called right away
				// without waiting for a settle.
				dragHelper.settleCapturedViewAt(left, origin.y);
				if (cancelListener != null) {
					cancelListener.cancel();
				}
			} else { //回到原处
				dragHelper.settleCapturedViewAt(origin.x, origin.y);
			}
			invalidate();
		}
	}
}
