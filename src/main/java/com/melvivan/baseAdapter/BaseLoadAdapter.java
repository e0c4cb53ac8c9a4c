/*
 * An abstract RecyclerView adapter that adds a single footer row after the subclass's data to
 * drive paging. The footer sits at position getDataCount() with view type -1, and subclasses
 * supply the data count, item types, binding and holder creation. A scroll listener registered in
 * the constructor starts a load when the list reaches the bottom, and refreshes or inserts the
 * footer when scrolling settles. loadMore, retryLoad and the bottom callback each set the state to
 * 2 before calling LoadListener.onLoadMore. The state is an int that only setLoadState writes.
 */
package com.melvivan.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.commoncomponent.R;
import com.melvivan.utils.OnScrollBelowItemsListener;

/**
 * 适配器基类，主要实现上拉加载更多，支持手动和自动加载两种方式。
 */
public abstract class BaseLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean autoLoad;// 是否自动加载最后一项
    private LoadListener listener;
    private boolean loadMoreEnabled;// 是否启用上拉加载功能
    /**
     * Never assigned in this class; while it is true, both scroll callbacks return without doing
     * anything.
     */
    protected boolean loadingInProgress; // 正在加载标志位
    /**
     * Starts at 1. The load paths move it to 2, and any other value comes from outside callers of
     * setLoadState.
     */
    private int loadState;// 加载状态
    private boolean showFooter;// 是否显示上拉加载项UI
    protected RecyclerView recyclerView;
    protected Context context;

    /**
     * The scroll listener is attached at once, so recyclerView must be non-null here; context is
     * kept for inflating the footer layout.
     */
    protected BaseLoadAdapter(Context context, RecyclerView recyclerView) {
        this.showFooter = false;
        this.loadState = 1;
        this.loadMoreEnabled = true;
        this.autoLoad = true;
        this.context = context;
        attachRecyclerView(recyclerView);
    }

    /**
     * 初始化监听Scroll
     */
    private void initScrollListener() {
        // 滚动到最后一项监听
        recyclerView.addOnScrollListener(new OnScrollBelowItemsListener() {
            @Override
            public void onReachBottom(RecyclerView recyclerView) {
                // 如果上次上拉加载的数据还没返回，此次不再继续加载
                if (loadingInProgress) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                // Only state 1 can start a load from the bottom. In manual mode the state still
                // becomes 2, but the listener is left for the footer click.
                if (loadState == 1 && loadMoreEnabled) {
                    setLoadState(2);
                    //根据是否为自动加载
                    if (autoLoad) notifyLoadListener();//如果为自动加载："上拉就加载"
                }
            }

            // 滑动事件
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (loadingInProgress) return;
                // Only the settle to idle is handled; state 1 and any other value fall through
                // with no UI change.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

                int state = loadState;
                if (state == 2) {// 正在加载中
                    setShowFooter(true);
                } else if (state == 3) {
                    // The first idle inserts the footer; later idles rebind it at position
                    // getDataCount() so the holder's updateState sees the current state.
                    if (!showFooter) {
                        setShowFooter(true);
                    } else {
                        notifyItemChanged(getDataCount());
                    }
                } else if (state == 4) {
                    // If the footer is already shown this call returns early, so the following
                    // notifyItemChanged is what forces a rebind.
                    setShowFooter(true);
                    notifyItemChanged(getDataCount());
                }
            }
        });
    }

    /**
     * 关联recyclerView
     *
     * @param recyclerView the RecyclerView
     */
    private void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        initScrollListener();
    }

    /**
     * 绑定加载更多ViewHolder
     *
     * @param holder the LoadMoreViewHolder
     */
    private void bindLoadMoreHolder(@NonNull LoadMoreViewHolder holder) {
        //设置点击加载更多的点击事件
        View more = holder.getLoadMoreView();
        // Click listeners are set on every bind because holders are recycled and may come back
        // unbound.
        if (more != null) more.setOnClickListener(this::onLoadMoreClick);

        //设置重试点击事件
        View retry = holder.getRetryView();
        if (retry != null) retry.setOnClickListener(this::onRetryClick);

        //更新其他状态
        holder.updateState(loadState);
    }

    /**
     * 加载更多
     *
     * @param v the view
     */
    private void onLoadMoreClick(View v) {
        // Nothing here checks loadingInProgress or the state, so each click calls the listener
        // again.
        if (loadMoreEnabled) {
            loadMore();
        }
    }

    //重试加载
    private void onRetryClick(View v) {
        //开启上拉加载才可以使重试按钮
        if (!loadMoreEnabled) return;
        //非自动才启用页脚重试功能
        if (!autoLoad) {
            retryLoad();
        }
    }

    /**
     * 重试加载
     */
    protected void retryLoad() {
        setLoadState(2);
        notifyLoadListener();
    }

    /**
     * 设置自动加载
     *
     * @param autoLoad false则为手动，默认为true
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * 设置开启加载更多功能
     *
     * @param enabled false则为禁用，默认为true
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * 设置加载监听
     *
     * @param listener LoadListener
     */
    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * 更新加载状态
     *
     * @param loadState 加载状态
     */
    public void setLoadState(int loadState) {
        // The value is only stored, with no notify. The footer shows the new state after the next
        // idle scroll or rebind.
        if (this.loadState == loadState) return;
        this.loadState = loadState;
    }

    /**
     * 更新Footer的显示或消失
     *
     * @param showFooter 是否显示
     */
    public void setShowFooter(boolean showFooter) {
        // The early return keeps insert and remove notifications paired, so the adapter's reported
        // count stays in step with what was notified.
        if (showFooter == this.showFooter) return;
        this.showFooter = showFooter;
        if (showFooter) {
            notifyItemInserted(getDataCount());
        } else {
            notifyItemRemoved(getDataCount());
        }
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // For example, with 10 data items and the footer shown and enabled, this returns 11 and
        // the footer takes position 10.
        if (showFooter && loadMoreEnabled) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        //判断该项position是否为上拉加载的索引位；如果为上拉加载的Footer位
        if (showFooter && loadMoreEnabled && position == getDataCount()) {
            // -1 is reserved for the footer; if a subclass's getItemType returned -1,
            // onCreateViewHolder would build a footer holder for that row.
            return -1;
        }
        //否则为普通对象的索引
        return getItemType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //上拉加载
        if (showFooter && loadMoreEnabled && position == getDataCount() && holder instanceof LoadMoreViewHolder) {
            bindLoadMoreHolder((LoadMoreViewHolder) holder);
        } else {
            //数据绑定
            bindItemViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return -1 == viewType ? createLoadMoreViewHolder(parent) : createItemViewHolder(parent, viewType);
    }

    /**
     * 获取当前状态
     *
     * @return 加载状态
     */
    public int getCurrentState() {
        return loadState;
    }

    /**
     * 创建加载更多ViewHolder
     *
     * @param parent the parent ViewGroup
     * @return the LoadMoreViewHolder
     */
    protected LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        // The parent is passed for layout params only; attachToRoot is false because RecyclerView
        // attaches the view itself.
        View loadView = LayoutInflater.from(context).inflate(R.layout.simple_load_more, parent, false);
        return new SimpleLoadMoreViewHolder(loadView);
    }

    /**
     * 通知加载操作已就绪，可以运行加载操作
     */
    protected void notifyLoadListener() {
        // Without a listener nothing is called, but the callers have already moved the state to 2.
        if (listener != null) listener.onLoadMore();
    }

    /**
     * 加载更多数据
     */
    protected void loadMore() {
        setLoadState(2);
        notifyLoadListener();
    }

    protected abstract int getDataCount();

    protected abstract int getItemType(int position);

    protected abstract void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public interface LoadListener {
        void onLoadMore();
    }
}
