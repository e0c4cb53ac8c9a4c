/*
 * Wraps a DynamicExoRecyclerView in a CustomSwipeRefreshLayout inflated from a layout, and turns
 * each pull gesture into at most one onPullRefresh call. The refreshing flag blocks overlapping
 * refreshes. It is set when the callback fires and cleared only by stopRefreshing, and while it is
 * set the recycler view's touches are consumed. A scroll listener toggles this outer layout's
 * enabled state, depending on whether the first list item is fully visible.
 */
package com.melvivan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.melvivan.module.community.view.DynamicExoRecyclerView;
import com.elnoto.R;

public class CommonExoSwipeRefreshLayout extends FrameLayout implements View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener, BaseRecyclerViewAdapter.OnLoadMoreListener {
    /**
     * Set in onRefresh and cleared in stopRefreshing.
     */
    private boolean refreshing;//是否正在刷新
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private DynamicExoRecyclerView recyclerView;
    private PullRefreshListener pullRefreshListener;

    public interface PullRefreshListener {
        void onPullRefresh();
    }

    public void setPullRefreshEvent(PullRefreshListener event) {
        pullRefreshListener = event;
    }

    public CommonExoSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonExoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Inflated into this layout; the layout must contain the two ids looked up below.
        LayoutInflater.from(getContext()).inflate(R.layout.common_exo_refresh_layout, this, true);
        recyclerView = findViewById(R.id.comm_refresh_recycler_view);
        swipeRefreshLayout = findViewById(R.id.comm_refresh_sfr);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_41a5f6));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        // See onTouch: touches are consumed while a refresh is in progress.
        recyclerView.setOnTouchListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout.setOnRefreshEvent(this);
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        swipeRefreshLayout.forceRefresh();
    }

    /**
     * 结束刷新
     */
    public void stopRefreshing() {
        // When no refresh is pending this does nothing, so repeated calls are harmless.
        if (refreshing) {
            swipeRefreshLayout.setRefreshing(false);
            refreshing = false;
        }
    }

    /**
     * 设置刷新控件可用性
     */
    public void setRefreshEnabled(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /**
     * 获取RecyclerView
     */
    public DynamicExoRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView != null) {
            // Removing before adding prevents a second registration, because initView already
            // added the listener.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        if (pullRefreshListener != null) {
            // A pull during a refresh, or while the list is computing layout, is refused and the
            // spinner is hidden.
            if (!refreshing && !recyclerView.isComputingLayout()) {
                refreshing = true;
                pullRefreshListener.onPullRefresh();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // With no listener set, the spinner is hidden at once.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the list while refreshing, which blocks scrolling
        // and item taps.
        return refreshing;
    }

    /**
     * Field initializers run right after super(), so this listener exists before initView
     * registers it.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The cast requires a LinearLayoutManager; the position is -1 when no item is fully
            // visible, which also disables the layout.
            int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            setEnabled(pos == 0);
        }

    };
}
