/*
 * Base adapter that adds a single load-more footer row after the rows a subclass supplies, and
 * starts a load when the user scrolls to the bottom. Subclasses give the data count and create and
 * bind the data rows; the footer's position is always getDataCount(). When the list stops at the
 * bottom, the scroll listener sets the state to loading and calls onLoadMore. While the state
 * stays loading, no other load is started, so the listener's owner must call setLoadState(0) when
 * loading ends. The footer is shown only while loading and is hidden (GONE) otherwise.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elnoto.R;

public abstract class BaseRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer row; a subclass that overrides getItemViewType must not use this
     * value for data rows.
     */
    private static final int LOAD_ITEM_ID = 10000;
    /**
     * 默认状态，当前没有更多数据
     */
    private static final int LOAD_STATE_NO_MORE = 0;
    /**
     * 正在加载更多数据
     */
    private static final int LOAD_STATE_LOADING = 1;
    //当前加载状态
    private int loadState = LOAD_STATE_NO_MORE;
    protected Context context;
    private RecyclerView recyclerView;
    private OnLoadMoreListener loadMoreListener;

    protected OnItemEventListener itemListener;

    //item点击监听事件
    public interface OnItemEventListener {
        //普通item点击监听事件
        void onItemClick(View v, int position);
        //长按事件
        void onItemLongClick(View v, int position);
    }

    //加载更多监听事件
    public interface OnLoadMoreListener {
        //下拉刷新
        void onRefresh();
        //上拉加载更多
        void onLoadMore();
    }


    /**
     * Package-private, so only subclasses in this package can call it. Field initializers run
     * before this body, so scrollListener already exists when it is attached.
     */
    BaseRecyclerViewAdapter(Context context, RecyclerView rv) {
        super();
        this.context = context;
        this.recyclerView = rv;
        attachScrollListener(rv);
    }

    private void attachScrollListener(RecyclerView rv) {
        rv.addOnScrollListener(scrollListener);
    }

    private final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                }

                // Load-more triggers only if a listener is set, there is data, a load is not
                // already running, scrolling has stopped, the list cannot scroll further down
                // (direction 1) and no layout pass is running. The last check matters because
                // setLoadState calls notifyItemChanged.
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (loadMoreListener != null) {
                        // 有数据且当前不在加载中
                        if (getDataCount() != 0 && loadState != LOAD_STATE_LOADING) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    && !ViewCompat.canScrollVertically(recyclerView, 1)
                                    && !recyclerView.isComputingLayout()) {
                                //修改状态
                                setLoadState(LOAD_STATE_LOADING);
                                // The state is set to loading before the callback, so further
                                // scroll-state events cannot start a second load.
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                    // The subclass hook is called on every scroll-state change, whether or not a
                    // load was started.
                    onListScrollStateChanged(recyclerView, newState);
                }
            };

    //子类监听
    protected void onListScrollStateChanged(RecyclerView rv, int newState) {
    }

    public void detachScrollListener() {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * 设置item点击监听事件
     *
     * @param itemListener
     */
    public void setItemListener(OnItemEventListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // The footer exists only when there is data: 5 data rows give 6 items with the footer at
        // position 5, and 0 data rows give 0 items.
        return getDataCount() == 0 ? 0 : getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; data rows get the default type from super, which
        // is 0.
        if (getItemCount() - 1 == position) {
            return LOAD_ITEM_ID;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        //对GridLayoutManager判断,如果显示加载更多，就整行显示
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // The existing span lookup is kept and wrapped, so only the footer changes. For
            // example, with spanCount 3 the footer spans 3 and other rows keep their old size. The
            // layout manager must already be set when the adapter is attached, because it is read
            // only here.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup =
                    manager.getSpanSizeLookup();
            final int spanCount = manager.getSpanCount();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == getItemCount() - 1) {
                        return spanCount;
                    }
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows are never passed to onBindDataViewHolder. Their visibility follows
        // loadState: GONE when there is no more data, VISIBLE while loading.
        if (LOAD_ITEM_ID == getItemViewType(position)
                || position == getItemCount() - 1) {
            switch (loadState) {
                case LOAD_STATE_NO_MORE:
                    //没有更多了
                    holder.itemView.setVisibility(View.GONE);
                    break;
                case LOAD_STATE_LOADING:
                    holder.itemView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return;
        } else {
            onBindDataViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (LOAD_ITEM_ID == viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_load_more, parent, false);
            // ViewHolder is abstract, so the footer uses an empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            return createDataViewHolder(parent, viewType);
        }
    }

    /**
     * 瀑布流布局中，底部item整行显示
     *
     * @param holder
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // In a staggered grid the footer row is made full-span so it stretches across all columns.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            ViewGroup.LayoutParams layoutParams =
                    holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p =
                        (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * 子类实现
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent,
                                                                    int viewType);

    /**
     * 子类实现
     *
     * @param holder
     * @param position
     */
    protected abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * 子类实现
     *
     * @return
     */
    protected abstract int getDataCount();

    /**
     * 设置加载更多数据监听;
     *
     * @param loadMoreListener
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 设置加载状态
     * <p>
     *  LOAD_STATE_LOADING - 正在加载更多数据
     * 默认LOAD_STATE_NO_MORE - 当前没有更多数据
     *
     * @param state
     */
    public void setLoadState(int state) {
        //已经是当前状态
        if (loadState == state) {
            // Setting the state it already has does nothing, so there is no extra refresh of the
            // footer.
            return;
        } else {
            //没有数据
            if (getDataCount() == 0) {
                // With no data there is no footer row to refresh, so the requested state is
                // dropped, not stored.
                return;
            }
        }
        loadState = state;
        // Only the footer row, at position getDataCount(), is rebound to show the new visibility.
        notifyItemChanged(getItemCount() - 1);
    }
}
