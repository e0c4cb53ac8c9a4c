package com.melvivan.baseAdapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.elnoto.R;

/**
 * The plain footer (layout simple_load_more): "load more", a progress bar, "retry" or "no more",
 * one at a time for states 1 to 4.
 */
public class SimpleLoadMoreViewHolder extends LoadMoreViewHolder {
    private final View loadMore;
    private final View loading;
    private final View retry;
    private final View end;

    public SimpleLoadMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        loadMore = itemView.findViewById(R.id.load_more_tv);
        loading = itemView.findViewById(R.id.load_more_progress);
        retry = itemView.findViewById(R.id.load_more_retry_tv);
        end = itemView.findViewById(R.id.load_more_end_tv);
    }

    @Override
    public View getLoadMoreView() {
        return loadMore;
    }

    @Override
    public View getRetryView() {
        return retry;
    }

    @Override
    public void updateState(int loadState) {
        loadMore.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
        loading.setVisibility(loadState == 2 ? View.VISIBLE : View.GONE);
        retry.setVisibility(loadState == 3 ? View.VISIBLE : View.GONE);
        end.setVisibility(loadState == 4 ? View.VISIBLE : View.GONE);
    }
}
