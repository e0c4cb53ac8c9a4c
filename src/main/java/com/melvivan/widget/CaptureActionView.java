/*
 * Draws a round capture button with an outer ring and a progress arc, and turns touches into a
 * tap, a long-press recording or nothing. ACTION_DOWN inside the central square starts a press and
 * posts pressRunnable for 300 ms later. A release under 200 ms plays the click animation, one from
 * 200 to 299 ms only logs and resets, and one at 300 ms or more plays the release animation. If
 * the finger is still down when pressRunnable runs, the press animation grows the ring, and at its
 * end startRecord begins a RecordTimer whose ticks drive the arc. The state field, upReceived and
 * timeUp are shared by the touch handler, the animator listeners and the timer, which report to
 * the ActionCallback.
 */
package com.melvivan.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.util3.Logger2;

/**
 * 快速启动拍照录像view
 */
public class CaptureActionView extends View {
	//按钮状态
	private static final int STATE_NONE = 0;
	/**
	 * Set on a press that begins inside the button while idle; a tap only plays the click
	 * animation from this state.
	 */
	private static final int STATE_PRESS_START = 1;//按下
	private static final int STATE_PRESS_LONG_INDEX = 2;//是否进入等待状态下(Animating)
	private static final int STATE_PRESSING_RECORDING = 3;//录像状态和拍照状态
	/**
	 * Entered when a recording is released, or after the click animation if a callback is set; a
	 * new press can start only after resetState, which the host can call, or handleRecordEnd
	 * without a callback sets the state back to STATE_NONE.
	 */
	private static final int STATE_PRESS_FINISHING = 4;//快速（虽然在录像状态下但是结束了的 ）

	/**
	 * Delay before pressRunnable treats the press as long; it is also the upper bound of the 200
	 * to 299 ms window that only logs and resets.
	 */
	private static final int MAX_PRESS_TIME_LIMIT_MS = 300;

	//在STATE_PRESS_LONG_INDEX状态下，按钮的动作状态
	@IntDef({CaptureState.ALL_CAPTURE, CaptureState.PHOTO_CAPTURE, CaptureState.VIDEO_CAPTURE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface CaptureState {
		/**
		 * 拍照或录像
		 */
		int ALL_CAPTURE = 3;
		/**
		 * 仅拍照
		 */
		int PHOTO_CAPTURE = 2;
		/**
		 * 仅录像
		 */
		int VIDEO_CAPTURE = 1;

	}

	/**
	 * The tap path runs only for ALL_CAPTURE or PHOTO_CAPTURE, and recording only for ALL_CAPTURE
	 * or VIDEO_CAPTURE.
	 */
	private int captureAction = CaptureState.ALL_CAPTURE;

	private int state = STATE_NONE;
	private int viewHeight;
	private int viewWidth;
	/**
	 * Radius of the resting inner circle, a sixth of the width; the touch square, the ring and
	 * every animation range are scaled from it.
	 */
	private float baseRadius;
	/**
	 * Makes startClickAnimation ignore a second tap during the 260 ms animation.
	 */
	private boolean clickAnimating;

	private float progressValue;
	/**
	 * Resting ring radius, 1.3 times baseRadius; the press animation takes outerRadius from here
	 * to 1.5 times this value, and the release animation brings it back.
	 */
	private float outerBaseRadius;
	private float outerRadius;

	private float innerRadius;
	private float sweepAngle;

	/**
	 * Set when pressRunnable starts the long-press animation and cleared when the release
	 * animation ends or the view detaches; while it is set, pressRunnable returns at once.
	 */
	private boolean timeUp;

	/**
	 * Whole seconds left at the last non-zero timer tick; the release uses it to decide whether
	 * enough was recorded to keep.
	 */
	private long remainingSeconds;

	private long pressDownTime;
	/**
	 * True from ACTION_UP or ACTION_CANCEL until the next ACTION_DOWN; the press animator,
	 * pressRunnable and the timer read it to tell whether the finger is still down.
	 */
	private boolean upReceived;
	//是否有效点击区域(按钮中心)
	private boolean pressInside;

	private Paint innerPaint;
	private Paint backgroundPaint;
	private Paint arcPaint;
	private RectF arcBounds;
	private ActionCallback actionCallback;
	/**
	 * Set in initPaints from the constructor, so it is known before onSizeChanged insets arcBounds
	 * by half of it.
	 */
	private float strokeWidth;

	private RecordTimer recordTimer;


	private ValueAnimator releaseAnimator;
	private ValueAnimator progressAnimator;
	private ValueAnimator pressAnimator;
	//点击触摸区域
	private Region touchRegion;
	private long recordDurationMs = 10 * 1000;//最大录制时长
	/**
	 * Computed once from the 10000 ms above when the object is built, so it is 10; the arc reaches
	 * 359.9 degrees when the progress value reaches it.
	 */
	private long progressMax = recordDurationMs / 1000;
	private Logger2 log = new Logger2("CaptureActionView");


	public CaptureActionView(Context context) {
		this(context, null);
	}

	public CaptureActionView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CaptureActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		//初始化Paint对象
		initPaints();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int size = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows the width and ignores the height spec; a width of 700 gives a height of
		// 500.
		final int height = (int) (size / 1.4f);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Replaces whatever super.onMeasure stored, so the final size is exactly width by width /
		// 1.4.
		setMeasuredDimension(size, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Every radius is derived from the new width; for 720 px, baseRadius is 120 and
		// outerBaseRadius is 156.
		viewWidth = w;
		viewHeight = h;

		//内部按钮圆心半径
		baseRadius = viewWidth / 6f;
		// The drawn radii are also reset, so after a size change the resting button shows until an
		// animator next updates them.
		innerRadius = baseRadius;

		//一阶段外部动画结束的半径
		float minOuterStartRadius = baseRadius * 1.3f;
		outerBaseRadius = minOuterStartRadius;
		outerRadius = minOuterStartRadius;

		//拍照/录像进度
		float outerRadius = minOuterStartRadius * 1.5f;
		// The local outerRadius here is the fully pressed ring radius, 1.5 times outerBaseRadius
		// (234 for a 720 px width), not the field; each side is pulled in by half the stroke, so
		// the stroke's outer edge ends at that radius.
		arcBounds = new RectF();
		arcBounds.left = (int) (viewWidth / 2 - outerRadius) + strokeWidth / 2;
		arcBounds.right = (int) (viewWidth / 2 + outerRadius) - strokeWidth / 2;
		arcBounds.top = (int) (viewHeight / 2 - outerRadius) + strokeWidth / 2;
		arcBounds.bottom = (int) (viewHeight / 2 + outerRadius) - strokeWidth / 2;

		//设置点击触摸区域
		int leftX = (int) (viewWidth / 2 - baseRadius);
		int topY = (int) (viewHeight / 2 - baseRadius);
		int rightX = (int) (viewWidth / 2 + baseRadius);
		int bottomY = (int) (viewHeight / 2 + baseRadius);
		// The touch area is the square around the resting inner circle, corners included; a 720 by
		// 514 view centered at (360, 257) gives x from 240 to 480 and y from 137 to 377.
		Rect touchRect = new Rect(leftX, topY, rightX, bottomY);
		touchRegion = new Region(touchRect);
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				upReceived = false;
				// Decided once per gesture; the up branch uses this value even if the finger has
				// slid out of the area.
				pressInside = touchRegion.contains((int) event.getX(), (int) event.getY());
				pressDownTime = System.currentTimeMillis();

				if (pressInside) {
					if (null != actionCallback) {
						actionCallback.onPressDown();
					}
					// A press while an earlier gesture is still active reports onPressDown but
					// starts no new timing.
					if (state == STATE_NONE) {
						setState(STATE_PRESS_START);
						// If the finger is still down after 300 ms, pressRunnable starts the
						// long-press animation.
						getHandler().postDelayed(pressRunnable, MAX_PRESS_TIME_LIMIT_MS);
					}

				}
				log.print("ACTION_DOWN");

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// ACTION_CANCEL is handled as a release, so an interrupted gesture still reaches
				// the release or reset paths.
				upReceived = true;
				if (pressInside) {
					if (null != actionCallback) {
						actionCallback.onPressUp();
					}
					// After a finished click or recording, a release only reports onPressUp until
					// the state is reset.
					if (state == STATE_PRESS_FINISHING) {
						break;
					}

					// The elapsed time picks the branch: 150 ms plays the click animation, 250 ms
					// logs and resets, and 300 ms or more plays the release animation.
					final long timeDiff = System.currentTimeMillis() - pressDownTime;
					log.print("ACTION_UP ==" + timeDiff + ";==" + state);
					//小于限定最大时间点击，则进入拍照或录像状态（暂未区分拍照和录像）
					if (timeDiff < 200 && pressInside) {
						// Removes the pending long press so it cannot start the ring animation
						// after a tap.
						getHandler().removeCallbacks(pressRunnable);//移除对应事件
						//按钮进入状态发生点击事件（拍照/录像）
						if (state == STATE_PRESS_START) {
							if (captureAction == CaptureState.ALL_CAPTURE || captureAction == CaptureState.PHOTO_CAPTURE) {
								startClickAnimation();
							} else {
								log.print("no action captureAction==" + captureAction + "; state=" + state);
							}
						} else {
							log.print("no action captureAction==" + captureAction + "; state=" + state);
						}
					} else if (timeDiff < MAX_PRESS_TIME_LIMIT_MS) {
						//停止Runnable剩下对应事件，并执行自己事件
						getHandler().removeCallbacks(pressRunnable);
						// Neither a tap nor a long press: the pending runnable is removed and the
						// button goes back to idle.
						onPressShort();
						resetState();
					} else {
						//进入结束动画
						startReleaseAnimation();
					}
				}

				break;
		}
		return true;
	}

	/**
	 * If the animator is running, cancel still fires its cancel and end listeners once; after that
	 * the listeners are dropped, so none of them calls back into this view.
	 */
	private void cancelAnimator(@Nullable ValueAnimator animator) {
		if (null != animator) {
			animator.cancel();
			animator.removeAllUpdateListeners();
			animator.removeAllListeners();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		actionCallback = null;
		removeCallbacks(pressRunnable);
		cancelAnimator(pressAnimator);
		cancelAnimator(releaseAnimator);
		cancelAnimator(progressAnimator);
		// The timer is cancelled after the animators: cancelling a running press animator while
		// the finger is down runs startRecord, which starts a new timer and stores it in
		// recordTimer, and this line stops that timer.
		if (null != recordTimer) {
			recordTimer.cancel();
		}
		// Their listeners are gone, so the next press builds them again.
		pressAnimator = null;
		releaseAnimator = null;
		timeUp = false;
		// Runs last, after every listener fired by the cancellations above, so the view ends up
		// idle.
		resetState();
		super.onDetachedFromWindow();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawing is limited to the arc box grown by one stroke width on each side; the arc starts
		// at 270 degrees, the top of the circle, and runs clockwise by sweepAngle.
		canvas.clipRect(arcBounds.left - strokeWidth, arcBounds.top - strokeWidth,
				arcBounds.right + strokeWidth, arcBounds.bottom + strokeWidth);
		canvas.save();
		//外组白色圈背景
		canvas.drawCircle(viewWidth >> 1, viewHeight >> 1, outerRadius, backgroundPaint);
		//内组蓝色圈按钮
		canvas.drawCircle(viewWidth >> 1, viewHeight >> 1, innerRadius, innerPaint);
		//进度绘制
		canvas.drawArc(arcBounds, 270, sweepAngle, false, arcPaint);
		canvas.restore();
	}

	/**
	 * May be null, and each use checks for that; without a callback, a click and a finished
	 * recording return to idle on their own. onDetachedFromWindow clears it, so it must be set
	 * again after the view is attached again.
	 */
	public void setActionCallback(ActionCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	private void initPaints() {
		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setColor(Color.parseColor("#41a5f6"));
		innerPaint.setStrokeJoin(Paint.Join.ROUND);
		innerPaint.setStrokeCap(Paint.Cap.ROUND);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.parseColor("#99f2f2f2"));
		backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setColor(Color.parseColor("#41a5f6"));
		arcPaint.setStrokeJoin(Paint.Join.ROUND);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStyle(Paint.Style.STROKE);
		float density = getContext().getResources().getDisplayMetrics().density;
		// Five density-independent pixels in pixels plus 0.5; at density 3 this is 15.5.
		strokeWidth = 5 * density + 0.5f;
		arcPaint.setStrokeWidth(strokeWidth);
	}

	private final Runnable pressRunnable = new Runnable() {
		@Override
		public void run() {
			//状态变更点击事件失效
			if (timeUp)
				return;
			if (upReceived) {
				//如果UP事件已经发生过，并且是短按，则执行点击事件
				onPressShort();
				return;
			}
			// Set before the animation starts, so another run of this runnable returns at once
			// until the release clears the flag.
			timeUp = true;
			//进行长按逻辑,进入拍照或录像动画逻辑
			final float outerStartRadius = outerBaseRadius * 1.5f;
			// The update listener captures this value when the animator is first built; with
			// baseRadius 120, the ring grows by 78 px, from 156 to 234.
			final float radiusDiffPart = outerStartRadius - outerBaseRadius;
			// The animator is reused across presses: only its range is refreshed, and the
			// listeners added when it was built stay attached.
			if (null != pressAnimator) {
				pressAnimator.cancel();
				pressAnimator.setFloatValues(baseRadius, baseRadius / 1.3f);
			} else {
				pressAnimator = ValueAnimator.ofFloat(baseRadius, baseRadius / 1.3f);
				pressAnimator.addUpdateListener(animation -> {
					innerRadius = (float) animation.getAnimatedValue();
					// The inner circle shrinks from 120 to about 92.3 while the ring grows by the
					// same fraction; at an animated fraction of 0.5 the ring is 195.
					outerRadius = outerBaseRadius + radiusDiffPart * animation.getAnimatedFraction();
					postInvalidate();
				});
				pressAnimator.setDuration(300);
				pressAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						// The state changes when the animation starts, and the host is told to
						// prepare for recording.
						setState(STATE_PRESS_LONG_INDEX);
						if (null != actionCallback) {
							actionCallback.onRecordPrepare();
						}
					}

					// Cancelling the animator also ends it, so this runs on release as well;
					// upReceived is then true and no recording starts.
					@Override
					public void onAnimationEnd(Animator animation) {
						//触发回调，进入准备录像阶段
						if (!upReceived) {
							//执行录像工作
							startRecord();
						}
					}
				});
			}
			pressAnimator.start();
		}
	};

	private void onPressShort() {
		log.print("pressShort");
	}


	/**
	 * Takes the inner circle from baseRadius down to baseRadius / 1.2 and back at a steady rate
	 * over 260 ms (120 to 100 to 120), with the view disabled meanwhile.
	 */
	private void startClickAnimation() {
		if (clickAnimating)
			return;
		clickAnimating = true;
		float easeInRadius = baseRadius / 1.2f;
		ValueAnimator radiusAnimator = ValueAnimator.ofFloat(baseRadius, easeInRadius, baseRadius);
		radiusAnimator.setInterpolator(new LinearInterpolator());
		radiusAnimator.addUpdateListener(this::onInnerRadiusUpdate);
		radiusAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				//触发回调，通知点击动画结束
				if (null != actionCallback) {
					// With a callback, the button stays in STATE_PRESS_FINISHING until it is
					// reset; without one, it goes idle at once.
					setState(STATE_PRESS_FINISHING);
					actionCallback.onClickAnimationEnd();
				} else {
					resetState();
				}
				clickAnimating = false;
				setEnabled(true);
			}
		});
		radiusAnimator.setDuration(260);
		radiusAnimator.start();
	}

	private void startRecord() {
		log.print("startRecord");
		// If the state has moved on since the press animation, or the mode is photo only, nothing
		// is recorded.
		if (state == STATE_PRESS_LONG_INDEX) {
			//根据设置的录像状态来执行不同的动作
			if (captureAction == CaptureState.ALL_CAPTURE || captureAction == CaptureState.VIDEO_CAPTURE) {
				//状态变更为STATE_PRESSING_RECORDING
				setState(STATE_PRESSING_RECORDING);
				//开启计时器
				recordTimer = new RecordTimer(recordDurationMs + 500, 1000);
				//回调通知，通知服务可以进行指定录像动作
				if (null != actionCallback) {
					actionCallback.onRecordStart();
				}
				// Started after onRecordStart. The extra 500 ms makes the first tick read 10 whole
				// seconds left (10500 / 1000), later ticks read 9, 8 and so on, and the reading
				// reaches 0 at about 500 ms left.
				recordTimer.start();
			} else {
				log.print("startRecord no action ==" + state + " ;captureAction =" + captureAction);
			}
		} else {
			log.print("startRecord no action ==" + state + " ;captureAction =" + captureAction);
		}
	}

	private void onInnerRadiusUpdate(ValueAnimator animation) {
		innerRadius = (float) animation.getAnimatedValue();
		postInvalidate();
	}

	private void startReleaseAnimation() {
		log.print("releasePressAnim =" + timeUp);
		// Only an active recording moves to STATE_PRESS_FINISHING; a long press released before
		// recording began keeps its state and ends in resetState.
		if (state == STATE_PRESSING_RECORDING) {
			setState(STATE_PRESS_FINISHING);
		}
		sweepAngle = 0;
		progressValue = 0;

		if (null != pressAnimator) {
			pressAnimator.cancel();
		}
		// If it was running, its cancel listener clears the field, so the next recording builds a
		// new sweep from zero.
		cancelAnimator(progressAnimator);
		final float outerStartRadius = outerBaseRadius * 1.5f;
		final float radiusDiffPart = outerStartRadius - outerBaseRadius;
		// Reused like pressAnimator; its listeners were added once, with radiusDiffPart fixed at
		// that time.
		if (null != releaseAnimator) {
			releaseAnimator.cancel();
			releaseAnimator.setFloatValues(baseRadius / 1.3f, baseRadius);
		} else {
			releaseAnimator = ValueAnimator.ofFloat(baseRadius / 1.3f, baseRadius);
			releaseAnimator.setDuration(300);
			releaseAnimator.addUpdateListener(animation -> onReleaseUpdate(radiusDiffPart, animation));
			releaseAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					timeUp = false;
					if (null != actionCallback) {
						actionCallback.onReleaseAnimationEnd();
					}
					log.print("releasePressAnim onAnimationEnd=" + state);
					// The timer stops here, after the 300 ms release animation; a tick that sees
					// upReceived also stops it.
					if (null != recordTimer) {
						recordTimer.cancel();
					}
					// At least 2 s must be recorded to keep the clip: a last tick of 8 s left
					// gives 10000 - 8000 = 2000, so onRecordStop receives 2000; 9 s left gives
					// 1000, and then, as with remainingSeconds 0, onReset is posted instead.
					if (state == STATE_PRESS_FINISHING) {
						//录像时长不足2秒的情况下就不进行保存动作
						if (remainingSeconds != 0 && (recordDurationMs - remainingSeconds * 1000) >= 2000) {
							log.print("releasePressAnim stopRecord=");
							handleStopRecord();
						} else {
							log.print("releasePressAnim recordFinish=");
							handleRecordEnd(false);
						}
					} else {
						resetState();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// onAnimationEnd follows a cancel, so by then the state is already idle and
					// that listener takes its resetState branch.
					resetState();
				}
			});
		}
		releaseAnimator.start();
	}

	private void handleStopRecord() {
		handleRecordEnd(true);
	}


	//处理录像结束和取消事件
	private void handleRecordEnd(boolean end) {//录像时间过短时，button 不进行执行任务
		// With a callback, true reports the recorded milliseconds and false posts onReset one
		// second later; without one, the button goes straight to idle.
		if (null != actionCallback) {
			if (end) {
				//计时还在录像中按了停止的情况下，计算出当前停止的倒计时
				actionCallback.onRecordStop(recordDurationMs - remainingSeconds * 1000);
			} else {
				//1秒后复位button
				getHandler().postDelayed(this::invokeReset, 1000);
			}
		} else {
			setState(STATE_NONE);
		}
	}

	/**
	 * Only forwards to the host; the button's state is left unchanged.
	 */
	private void invokeReset() {
		if (null != actionCallback) {
			actionCallback.onReset();
		}
	}

	/**
	 * Counts down in one-second steps while recording: each non-zero tick advances the arc and
	 * reports the elapsed second, and finishing reports a full-length stop.
	 */
	private final class RecordTimer extends CountDownTimer {
		RecordTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//根据最大录制时长计算，剩余多少时间，所有时长用s为最小单位
			long secondsLeft = millisUntilFinished / 1000;//获取剩余秒数
			log.print("onTick--------" + secondsLeft + " ;  isUp=" + upReceived + ";state=" + state);
			//长按按钮抬起事件
			if (upReceived) {
				// Stops counting once the finger lifts, so remainingSeconds keeps the last value
				// seen before the release.
				recordTimer.cancel();
				return;
			}
			if (secondsLeft == 0) {
				//非0的才需要显示时长
				return;
			}
			// Elapsed second counted from 1: 10 left gives 1, 9 left gives 2, and 1 left gives 10.
			long currentCountDown = recordDurationMs / 1000 - secondsLeft + 1;
			// startProgressAnimation builds an animator only when none exists, so the first tick
			// starts the 10 s sweep and later ticks change nothing.
			if (state != STATE_PRESS_FINISHING) {
				//按钮状态不是结束时间时，显示进度
				startProgressAnimation();
			}
			if (null != actionCallback) {
				actionCallback.onCountdownTick(currentCountDown);
			}
			// 0 means no tick yet or the timer has finished.
			remainingSeconds = secondsLeft;

		}

		@Override
		public void onFinish() {
			log.print("onFinish--------");
			//倒计时完成
			//正好录像结束
			remainingSeconds = 0;
			// Reports 10000 ms recorded while the state stays STATE_PRESSING_RECORDING; a later
			// release then finds remainingSeconds 0 and ends through the reset path.
			handleRecordEnd(true);
		}
	}

	/**
	 * Mirror of the press update: the ring shrinks from 1.5 times outerBaseRadius back to it (234
	 * to 156) while the inner circle grows back to baseRadius.
	 */
	private void onReleaseUpdate(float radiusDiffPart, ValueAnimator animation) {
		innerRadius = (float) animation.getAnimatedValue();
		outerRadius = outerBaseRadius * 1.5f - radiusDiffPart * animation.getAnimatedFraction();
		postInvalidate();
	}

	private void setState(int state) {
		this.state = state;
	}

	@Deprecated
	private void setValue(float value) {
		if (null != progressAnimator) {
			progressAnimator.cancel();
			progressAnimator.setFloatValues(progressValue, value);
		} else {
			progressAnimator = ValueAnimator.ofFloat(progressValue, value);
			progressAnimator.setDuration(1200);
			progressAnimator.addUpdateListener(this::onSetValueUpdate);
			progressAnimator.start();
		}
	}

	private void onSetValueUpdate(ValueAnimator animation) {
		progressValue = (float) animation.getAnimatedValue();
		sweepAngle = 359.9f * (progressValue / progressMax);
		postInvalidate();
	}

	/**
	 * Maps the progress value onto the arc: 5 of 10 gives 179.95 degrees, and the end gives 359.9.
	 */
	private void onProgressUpdate(ValueAnimator animator) {
		float value = (float) animator.getAnimatedValue();
		sweepAngle = 359.9f * (value / progressMax);
		postInvalidate();
	}

	/**
	 * Sets only the state; radii, animators and timers are left as they are.
	 */
	public void resetState() {
		state = STATE_NONE;
	}


	public interface ActionCallback {

		void onPressDown();

		void onPressUp();

		//录像开始时回调
		void onRecordStart();

		void onRecordPrepare();

		/**
		 * current is the elapsed second, from 1 to 10.
		 */
		void onCountdownTick(long current);

		/**
		 * recordTime is in milliseconds: 10000 when the timer finishes, otherwise 10000 minus the
		 * last seen seconds left times 1000.
		 */
		void onRecordStop(long recordTime);

		//发生回调，当拍照录像动画开始变粗的结束后触发回调
		void onClickAnimationEnd();

		void onReleaseAnimationEnd();

		void onReset();
	}

	//开始录像动画
	private void startProgressAnimation() {
		// Its end and cancel listeners clear the field, so each recording starts a fresh sweep
		// from 0 to progressMax lasting 10 s.
		if (null == progressAnimator) {
			progressAnimator = ValueAnimator.ofFloat(0, progressMax);
			progressAnimator.setDuration(10 * 1000);
			progressAnimator.addUpdateListener(this::onProgressUpdate);
			progressAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					progressAnimator = null;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					progressAnimator = null;
				}
			});
			progressAnimator.start();
		}

	}
}
