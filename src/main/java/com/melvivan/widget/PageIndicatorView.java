/*
 * Row of dot views tracking the current page of a horizontal RecyclerView carousel, with an
 * optional timer that advances the pages. Setup builds one dot per page and, when auto-play is
 * requested, adds a touch listener that stops the timer on down and restarts it on up or cancel. A
 * scroll listener, attached only via registerScrollListener, computes the page when scrolling
 * settles, enlarges the matching dot and notifies every tagged listener. startAutoPlay posts the
 * first advance after 2 s and each advance reposts itself after 5 s, wrapping from the last page
 * to 0; detaching or a GONE window stops it.
 */
package com.melvivan.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;

import java.util.Map;

import app.util3.AndroidUtils;

public class PageIndicatorView extends LinearLayout {

    public interface IndexChangeListener {
        void onIndexChanged(String tag, int index);
    }

    /**
     * The RecyclerView from the latest setup; listeners are moved off the previous one when it is
     * replaced.
     */
    private RecyclerView recyclerView;
    /**
     * Prevents posting the task twice; stopAutoPlay clears it and removes the pending task.
     */
    private boolean autoPlayRunning = false;
    /**
     * Keyed by tag, so adding with an existing tag replaces the earlier listener.
     */
    private final ArrayMap<String, IndexChangeListener> listeners = new ArrayMap<>();
    /**
     * Created lazily in enableTouchAutoPlay; while null, startAutoPlay and advance post nothing.
     */
    private Handler handler;

    private Runnable autoPlayTask;
    private int pageCount;
    /**
     * Raw page position; dots select currentIndex % pageCount, and advance wraps it to stay below
     * pageCount.
     */
    private int currentIndex;
    private boolean autoPlay;

    private boolean detached;
    private RecyclerView.SimpleOnItemTouchListener touchListener;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Midpoint of first and last visible positions: items 3 and 4 visible give (3 + 4)
                // / 2 = 3. With nothing visible both are -1, giving -1, so no dot matches and
                // advance stops. The casts need a LinearLayoutManager.
                int currPosition = (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                        + ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()) / 2;
                if (currentIndex != currPosition) {
                    currentIndex = currPosition;

                    // Animated, so the dot change follows the settled scroll smoothly.
                    updateIndicators(true);

                    if (listeners.size() > 0) {
                        for (Map.Entry<String, IndexChangeListener> entry : listeners.entrySet()) {
                            String tag = entry.getKey();
                            IndexChangeListener listener = entry.getValue();

                            listener.onIndexChanged(tag, currPosition);
                        }
                    }
                }
            }
        }
    };
    private int dpToPx(float dp) {
        return AndroidUtils.dp2px(getContext(),dp);
    }

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each dot is 4dp square; every dot after the first gets a 3.5dp left margin as spacing.
     */
    private View createIndicatorDot(int i) {

        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(4), dpToPx(4));
        view.setBackgroundResource(R.drawable.carousel_indicator_point);
        if (i != 0) {
            layoutParams.leftMargin = dpToPx(3.5f);
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * A 50 ms accelerating scale animation that starts from whatever scale the view currently has.
     */
    private void animateScale(final View view, float scaleX, float scaleY) {
        view.animate()
                .setDuration(50)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    private void setScale(final View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * The selected dot grows to 1.2 and gets the selected drawable, the rest return to 1.0. The
     * child-count check keeps the modulo from running before setup, because dots are only added
     * after pageCount is set above 1.
     */
    private void updateIndicators(boolean animate) {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Example: pageCount 5 and currentIndex 7 select dot 2.
                boolean isCurrent = (i == currentIndex % pageCount);
                float scaleX = child.getScaleX();
                if (isCurrent) {
                    if (animate) {
                        // A grow starts only from exactly 1.0 and a shrink only above 1.0, so dots
                        // already at their target are not animated again.
                        if (scaleX == 1.0f) {
                            animateScale(child, 1.2f, 1.2f);
                        }
                    } else {
                        setScale(child, 1.2f);
                    }
                } else if (scaleX > 1.0f) {
                    if (animate) animateScale(child, 1.0f, 1.0f);
                    else setScale(child, 1.0f);
                }
                child.setBackgroundResource((isCurrent
                        ? R.drawable.carousel_indicator_point_selected
                        : R.drawable.carousel_indicator_point));
            }
        }
    }

    public void addListener(String tag, IndexChangeListener listener) {
        this.listeners.put(tag, listener);
    }

    /**
     * Does nothing until a RecyclerView is set through setup.
     */
    public void registerScrollListener() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void unregisterScrollListener() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    public void removeListener(String tag) {
        this.listeners.remove(tag);
    }

    /**
     * Needs more than one page; removing before adding keeps one copy of the touch listener. It
     * turns auto-play on but does not start the timer, which waits for startAutoPlay on touch up,
     * cancel or a visibility change.
     */
    private void enableTouchAutoPlay() {
        if (pageCount > 1) {

            if (handler == null) {
                handler = new Handler();
            }

            if (touchListener == null) {
                touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                        int action = e.getAction();

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                PageIndicatorView.this.stopAutoPlay();
                                break;

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                PageIndicatorView.this.startAutoPlay();
                                break;
                        }

                        // The superclass returns false, so the listener only observes touches and
                        // never takes them from the RecyclerView.
                        return super.onInterceptTouchEvent(rv, e);
                    }
                };
            }

            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener);
            setAutoPlay(true);
        }
    }

    /**
     * Runs on the handler. It returns without reposting when detached, without a RecyclerView or
     * with a negative index, which ends the loop. Example: pageCount 3 at index 2 wraps to 0.
     */
    private void advance() {
        if (!detached) {
            if (recyclerView == null || currentIndex < 0) {
                return;
            }

            /**
             * change position and scroll to offset
             */
            currentIndex = currentIndex == pageCount - 1 ? 0 : currentIndex + 1;
            recyclerView.smoothScrollToPosition(currentIndex);

            updateIndicators(true);

            if (handler != null) {
                // Reposting here keeps auto-play going every 5 s until stopAutoPlay removes the
                // pending task.
                handler.postDelayed(autoPlayTask, 5000);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Takes both listeners off the RecyclerView, and sets detached before stopping so an
        // advance that still runs does nothing.
        if (touchListener != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        detached = true;
        stopAutoPlay();
        unregisterScrollListener();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        super.onWindowVisibilityChanged(visibility);

        // Acts only once auto-play is enabled; any visibility other than GONE, including
        // INVISIBLE, restarts the timer.
        if (autoPlay) {
            if (visibility == GONE) {
                stopAutoPlay();
            } else {
                startAutoPlay();
            }
        }
    }

    private void initAutoPlayTask() {
        if (autoPlayTask == null) {
            // Built once and reused, so removeCallbacks in stopAutoPlay matches the same posted
            // instance.
            autoPlayTask = () -> advance();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setupRecyclerView(int totalPage, int startIndex, RecyclerView pageRecyclerView) {
        // Dots only; auto-play stays off.
        setupRecyclerViewWithAutoPlay(totalPage, startIndex, pageRecyclerView, false);
    }

    /**
     * This method handles adding indicator dots for the given pageRecyclerView
     */
    public void setupRecyclerViewWithAutoPlay(int totalPage, int startIndex, RecyclerView pageRecyclerView, boolean autoPlay) {

        // With one page or fewer, dots, RecyclerView and timer are all left unchanged.
        if (totalPage > 1) {

            removeAllViews();

            pageCount = totalPage;

            // A different RecyclerView has the scroll and touch listeners removed first; passing
            // the same one keeps them in place.
            if (recyclerView != null && recyclerView != pageRecyclerView) {
                unregisterScrollListener();
                if (touchListener != null) {
                    recyclerView.removeOnItemTouchListener(touchListener);
                }
            }
            this.recyclerView = pageRecyclerView;

            for (int i = 0; i < totalPage; i++) {
                addView(createIndicatorDot(i));
            }

            currentIndex = startIndex;
            updateIndicators(false);


            // Clearing the flag and stopping only when auto-play is not requested ends a timer
            // left by an earlier setup; with it requested, enableTouchAutoPlay sets the flag back
            // to true.
            this.autoPlay = false;
            if (!autoPlay) {
                stopAutoPlay();
            }

            if (autoPlay) {
                enableTouchAutoPlay();
            }
        }
    }

    public void startAutoPlay() {

        // Starts only with auto-play on, an adapter of more than one item and more than one page;
        // recyclerView must already be set.
        if (!autoPlay) {
            return;
        }

        RecyclerView.Adapter rvAdapter = recyclerView.getAdapter();
        if (rvAdapter == null || rvAdapter.getItemCount() <= 1 || pageCount <= 1) {
            return;
        }

        if (!autoPlayRunning) {
            autoPlayRunning = true;
            if (handler != null) {
                initAutoPlayTask();
                handler.postDelayed(autoPlayTask, 2000);
            }
        }
    }

    /**
     * Updates the dots only, animated; the RecyclerView is not scrolled.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        updateIndicators(true);
    }

    public void stopAutoPlay() {
        if (!autoPlayRunning) {
            return;
        }
        autoPlayRunning = false;
        if (handler != null) {
            handler.removeCallbacks(autoPlayTask);
        }
    }

}
