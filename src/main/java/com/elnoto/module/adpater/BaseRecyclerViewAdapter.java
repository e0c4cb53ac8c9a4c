/*
 * Base adapter that appends one footer row after the subclass's data rows, so a list with N items
 * shows N+1 rows and an empty list shows none. footerState decides whether the footer is hidden or
 * shows loading. The constructor registers a LoadMoreScrollListener on the RecyclerView, and
 * unregisterScrollListener removes it. On grid layouts, the footer is given its own span handling,
 * and on staggered grids it spans the full width. Subclasses supply the data count, the item
 * holders and their binding; only one item view type reaches them.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoto.R;

/**
 * <p>包含底部loadmore的adapter基类</p>
 */

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 载入更多的viewholder
     * 0 = 什么都不显示
     * 1 = 显示loading
     */
    int footerState = 0;
    OnLoadMoreListener loadMoreListener;
    protected Context context;

    /**
     * The scroll listener is added here and stays on the RecyclerView until
     * unregisterScrollListener is called. Until then the RecyclerView keeps a reference to this
     * adapter.
     */
    BaseRecyclerViewAdapter(Context context,RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public final void unregisterScrollListener() {
        recyclerView.removeOnScrollListener(onScrollListener);
    }

    /**
     * Does nothing when the state is unchanged or when there is no data, because with zero data
     * there is no footer row to redraw. The state is not stored in that case either, so a later
     * call with the same value still takes effect. With 5 data rows, the footer sits at position 5
     * and only that row is refreshed.
     */
    public final void setFooterState(int state) {
        if (footerState == state) {
            return;
        }
        if (getDataCount() == 0) {//数据为空时不需要刷新
            return;
        }
        footerState = state;
        //更新footer样式
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Counts data rows only, without the footer. getItemCount and setFooterState both depend on
     * it.
     */
    protected abstract int getDataCount();
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
    /**
     * Receives no view type, so every non-footer row is built the same way.
     */
    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
    public interface OnLoadMoreListener {
        void onLoadMore();
        void onLoadError();
    }



    /**
     * View type 10000 is reserved for the footer. Other rows get the default type from
     * super.getItemViewType, so the two never collide.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 10000 = footer 的 viewType
        if (10000 == viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreFooterViewHolder(this, itemView);
        }
        return onCreateItemViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the footer, because getItemCount adds exactly one row after the
        // data.
        if (position == getItemCount() - 1) {
            return 10000;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With no data, the footer is left out as well, so the list is fully empty. Otherwise 3
        // data items give 4 rows, with the footer at position 3.
        if (getDataCount() == 0) {
            return 0;
        }
        return getDataCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (10000 == type || position == getItemCount() - 1) {
            // Any state other than 0 or 1 leaves the visibility the recycled footer view already
            // had.
            switch (footerState) {
                case 0://gone
                    holder.itemView.setVisibility(View.GONE);
                    break;
                case 1://loading
                    holder.itemView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            onBindItemViewHolder(holder, position);
        }
    }
    //供子类覆写,默认空实现
    protected void onItemPositionChanged(int position){}

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // On a staggered grid, the footer is made full-span so it sits under every column instead
        // of in one of them.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            ViewGroup.LayoutParams lps = holder.itemView.getLayoutParams();
            if (lps != null && lps instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lps;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only runs when a GridLayoutManager is already set at the moment the adapter is attached.
        // The manager's existing lookup and its span count are passed on to FooterSpanSizeLookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridManager.getSpanSizeLookup();
            final int spanCount = gridManager.getSpanCount();
            gridManager.setSpanSizeLookup(new FooterSpanSizeLookup(this, spanCount,originalSpanSizeLookup));
        }
    }



    /**
     * RecyclerView scroll listener
     */
    private final RecyclerView.OnScrollListener onScrollListener = new LoadMoreScrollListener(this);
    protected OnItemScrollListener scrollListener;

    public interface OnItemScrollListener {
        void onScrollStopped(int position);
        void onScrollStarted(int position);
    }

    public final void setOnItemScrollListener(OnItemScrollListener listener) {
        this.scrollListener = listener;
    }
    /**
     * Set once by the constructor and used again only by unregisterScrollListener.
     */
    private RecyclerView recyclerView;
}
