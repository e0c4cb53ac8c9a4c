package com.melvivan.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of space pixels between the cells of the share background grid: each cell that is not in
 * the first column gets the gap on its left, and every row below the first gets it on top. Rows
 * that span the whole width (the titles) start at the left edge.
 */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ShareItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanIndex = 0;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        outRect.left = spanIndex > 0 ? space : 0;
        outRect.top = position > 0 ? space : 0;
    }
}
