/*
 * Calls the subclass's onReachBottom when a downward scroll of a RecyclerView has brought the last
 * adapter item into view. It finds the first visible position from a linear or staggered grid
 * layout manager, adds the number of attached children, and compares the sum with the adapter's
 * item count.
 */
package com.melvivan.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 滑动到底部的监听
 */
public abstract class OnScrollBelowItemsListener extends RecyclerView.OnScrollListener{

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only positive dy is checked, so upward and purely horizontal scrolls never trigger the
        // callback.
        if(dy > 0){
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount=layoutManager.getChildCount();
            int totalItemCount=layoutManager.getItemCount();
            // For any other layout manager this stays 0, so the callback fires only once every
            // item is attached as a child.
            int firstVisiblePosition=0;
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisiblePosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            }else if (layoutManager instanceof StaggeredGridLayoutManager) {
                //列表数据是排列的，所以以顶部标记位置即可
                int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                if (null != positions && positions.length > 0) {
                    // The first span's position stands for the whole row.
                    firstVisiblePosition = positions[0];
                }
            }
            // For example, 5 visible children, first visible position 15 and 20 items give 20 >=
            // 20, so the callback runs; it runs again on every further downward scroll event while
            // this holds.
            if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                onReachBottom(recyclerView);
            }
        }

    }

    //到底后调用
    public abstract void onReachBottom(@NonNull RecyclerView view);
}
