/*
 * Shows a caller-supplied view centered in a full-screen overlay window. The view sits inside a
 * private RelativeLayout that can close the window on a back press or touch. Callers call setView,
 * optionally set flags and a listener, then call show. dismiss removes the window, drops the
 * container and view and clears the listener, so setView must run again before the next show. With
 * autoHide on, show starts a main-looper handler that polls every 200 ms and dismisses once 1500
 * ms have passed since showTime.
 */
package ui.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class FloatingWindow {
    private Context context;
    private WindowManager windowManager;
    /**
     * Built lazily once and reused for every show.
     */
    private WindowManager.LayoutParams windowParams;
    private View contentView;
    /**
     * Non-null from setView until dismiss; getView returns it and show requires it.
     */
    private DismissLayout container;

    /**
     * Set on every show call, even ignored ones, and read by the handler's elapsed-time check.
     */
    private long showTime;
    private boolean showing = false;
    private boolean autoHide = true;
    /**
     * Also governs dismissal by outside touch and touch release, not only the back key.
     */
    private boolean dismissOnBack = true;

    /**
     * Cleared by every dismiss call, even when nothing was showing.
     */
    private Listener listener;
    // Auto-dismisses the window once it has been shown for 1.5 s
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 629 is the only message handled; show posts it as 0x275, which is the same
                // value.
                case 629:
                    long now = System.currentTimeMillis();
                    // Example: shown at t=0, the checks at 0, 200 … 1400 ms repost, and the one at
                    // 1600 ms dismisses, so closing can lag by up to about 200 ms.
                    if (now - showTime >= 1500) {
                        dismiss();
                    } else {
                        sendEmptyMessageDelayed(629, 200);
                    }
                    break;
            }
        }
    };

    public FloatingWindow(Context context) {
        this.context = context;
    }

    /**
     * Centers the view and keeps only one child: the first call creates the container, later calls
     * empty it first.
     */
    private void attachView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        // getView returns container, so this tests whether a container exists yet.
        if (getView() == null) {
            container = new DismissLayout(getContext());
            container.addView(view);
        } else {
            container.removeAllViews();
            container.addView(view);
        }
        contentView = view;
    }

    private Context getContext() {
        return context;
    }

    /**
     * windowParams is assigned before initLayoutParams runs, so the getLayoutParams call inside it
     * returns this same object instead of recursing.
     */
    private WindowManager.LayoutParams getLayoutParams() {
        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
            initLayoutParams();
        }

        return windowParams;
    }

    private void initLayoutParams() {
        WindowManager.LayoutParams layoutParams = getLayoutParams();
        // FLAG_WATCH_OUTSIDE_TOUCH lets DismissLayout receive ACTION_OUTSIDE events.
        layoutParams.flags = layoutParams.flags
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        layoutParams.dimAmount = 0.2f;
        // TYPE_APPLICATION_OVERLAY is required for app overlays from Android O; older releases use
        // TYPE_PHONE. Both need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Full screen, so the container's key and touch handling covers the whole display with the
        // content centered inside.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.alpha = 1.0f;
    }

    /**
     * Acts only when a container exists and show succeeded. It cancels any running animation,
     * hides both views, stops the poll, detaches the container if attached, resets state, then
     * calls onDismiss.
     */
    public void dismiss() {
        if (container != null && isShowing()) {
            Animation animation = contentView.getAnimation();
            if (animation != null) {
                animation.cancel();
            }

            contentView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            // Clearing every message stops the auto-hide poll so it cannot call dismiss again.
            handler.removeCallbacksAndMessages(null);
            if (container.getParent() != null) {
                getWindowManager().removeView(container);
            }
            showing = false;
            // With container and view dropped, a later show does nothing until setView supplies a
            // view.
            container = null;
            contentView = null;

            if (listener != null) {
                listener.onDismiss();
            }
        }

        // Runs even when nothing was showing, so a listener set before show is lost if dismiss
        // comes first.
        listener = null;
    }

    public View getView() {
        return container;
    }

    public WindowManager getWindowManager() {
        // Fetched from the context once and cached.
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public boolean isShowing() {
        return showing;
    }

    public FloatingWindow setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
        return this;
    }

    /**
     * Ignored for null or while showing, so the displayed view cannot be swapped mid-show.
     */
    public FloatingWindow setView(View view) {
        if (view != null && !isShowing()) {
            attachView(view);
        }
        return this;
    }

    public FloatingWindow setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Updated before the checks, so calling show while already showing restarts the auto-hide
        // countdown.
        showTime = System.currentTimeMillis();
        if (getView() != null && !isShowing()) {
            // Set before addView so onShow sees isShowing true; the catch resets it.
            showing = true;
            try {
                // Detaches the container from any earlier window first, because addView throws for
                // a view that is already attached.
                if (container.getParent() != null) {
                    getWindowManager().removeView(container);
                }
                getWindowManager().addView(getView(), getLayoutParams());
                if (listener != null) {
                    listener.onShow();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                showing = false;
                return;
            }
            if (autoHide) {
                // Sending at once starts the poll, whose first check reposts itself 200 ms later.
                handler.sendEmptyMessage(0x275);
            } else {
                handler.removeMessages(0x275);
            }
        }
    }

    public interface Listener {
        void onShow();

        void onDismiss();
    }

    /**
     * Root of the window that turns a completed back press, an outside touch or a touch release
     * into dismiss.
     */
    private class DismissLayout extends RelativeLayout {

        public DismissLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back is tracked from the first ACTION_DOWN, with repeats ignored, and acted on at
            // ACTION_UP only if that press was tracked and not canceled.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    return super.dispatchKeyEvent(event);
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }

                    // The down is consumed even when dismissOnBack is false; the matching up then
                    // falls through to super.
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    state = getKeyDispatcherState();
                    if (state != null && state.isTracking(event) && !event.isCanceled() && dismissOnBack) {
                        dismiss();
                        return true;
                    }
                }
            }

            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both actions are consumed whether or not dismissOnBack lets them dismiss.
            switch (event.getAction()) {
                case MotionEvent.ACTION_OUTSIDE:
                    if (dismissOnBack) {
                        dismiss();
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                    if (dismissOnBack) {
                        dismiss();
                    }
                    return true;
            }

            return super.onTouchEvent(event);
        }
    }

}
