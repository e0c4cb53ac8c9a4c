package com.melvivan.baseAdapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The footer row of a BaseLoadAdapter list. It shows the load state: 1 more can be loaded (tap
 * to load), 2 loading, 3 loading failed (tap to retry), 4 nothing more to load.
 */
public abstract class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The view a tap on which loads more, or null. */
    public abstract View getLoadMoreView();

    /** The view a tap on which retries a failed load, or null. */
    public abstract View getRetryView();

    public abstract void updateState(int loadState);
}
