/*
 * Wraps a RecyclerView in a CustomSwipeRefreshLayout inflated from a layout, and turns each pull
 * gesture into at most one onPullRefresh call. The refreshing flag is set when the callback fires
 * and cleared only by stopRefreshing. While it is set, further pulls are refused and the list
 * consumes its touches. A scroll listener enables pull-to-refresh only while the first item is
 * fully visible.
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
import com.elnoto.R;

public class CommonSwipeRefreshLayout extends FrameLayout implements View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener, BaseRecyclerViewAdapter.OnLoadMoreListener {
    /**
     * Set in onRefresh and cleared in stopRefreshing.
     */
    private boolean refreshing;//是否正在刷新
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PullRefreshListener pullRefreshListener;
    public interface PullRefreshListener {
        void onPullRefresh();
    }
    public void setPullRefreshEvent(PullRefreshListener event) {
        pullRefreshListener = event;
    }

    public CommonSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Inflated into this layout; the layout must contain the recycler and swipe layout ids
        // looked up below.
        LayoutInflater.from(getContext()).inflate(R.layout.common_refresh_layout, this, true);
        recyclerView = findViewById(R.id.comm_refresh_recycler_view);
        swipeRefreshLayout = findViewById(R.id.comm_refresh_sfr);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_41a5f6));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        // Touches on the list go through onTouch, which consumes them while refreshing.
        recyclerView.setOnTouchListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout.setOnRefreshEvent(this);
    }

    /**
     * 结束刷新
     */
    public void stopRefreshing() {
        // When no refresh is pending this does nothing.
        if (refreshing) {
            swipeRefreshLayout.setRefreshing(false);
            refreshing = false;
        }
    }

    /**
     * 获取RecyclerView
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(recyclerView != null) {
            // Removing before adding prevents a second registration, because initView already
            // added the listener.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(recyclerView != null) {
            // The listener is dropped on detach and added again in onAttachedToWindow.
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        if(pullRefreshListener != null) {
            // A pull during a refresh, or while the list is computing layout, is refused and the
            // spinner is hidden.
            if(!refreshing && !recyclerView.isComputingLayout()) {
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
        // True consumes the touch, so the list cannot scroll while a refresh is pending.
        return refreshing;
    }

    /**
     * Field initializers run right after super(), so this listener exists before initView
     * registers it.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The layout manager must be a LinearLayoutManager. The swipe layout is enabled only
            // while the first item is fully visible.
            int pos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            swipeRefreshLayout.setEnabled(pos == 0);
        }

    };
}
