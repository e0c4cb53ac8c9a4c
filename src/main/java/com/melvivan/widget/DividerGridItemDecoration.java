/*
 * Draws the theme's list divider drawable under and to the right of each visible child, and
 * reserves matching space in getItemOffsets. Which edges get space depends on the layout manager,
 * its span count and the item's position. For a layout manager other than a grid or staggered
 * grid, no last-row or last-column case matches, so every item gets both offsets.
 */
package com.melvivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView网格分割线样式
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // The theme must define android:listDivider. mDivider is used below without null checks.
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        final int childCount = parent.getChildCount();
        // First pass, horizontal dividers: each spans the child's width plus its margins plus one
        // divider width, so it also covers the corner where it meets the vertical divider.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

        final int childCount2 = parent.getChildCount();
        // Second pass, vertical dividers: each runs down the child's right edge, from its top
        // margin to its bottom margin.
        for (int i = 0; i < childCount2; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Stays -1 when the manager is neither a grid nor a staggered grid. In that case itemCount
        // % -1 is 0, so none of the checks below become true.
        int spanCount = -1;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        int itemCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager2 = parent.getLayoutManager();
        boolean lastColum = false;
        if (manager2 instanceof GridLayoutManager) {
            // True for positions from itemCount - itemCount % spanCount on. With 10 items and 3
            // spans, only position 9 qualifies; with 9 items, none do.
            if (pos >= itemCount - itemCount % spanCount)
                lastColum = true;
        } else if (manager2 instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) manager2)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= itemCount - itemCount % spanCount)
                    lastColum = true;
            } else {
                // For a horizontal staggered grid, every spanCount-th item is marked, for example
                // positions 2, 5 and 8 with 3 spans.
                if ((pos + 1) % spanCount == 0)
                    lastColum = true;
            }
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // On a grid, an item marked above gets only a right offset and no bottom offset. With 10
        // items and 3 spans, position 9 gets width only.
        if (lastColum && manager instanceof GridLayoutManager) {

            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            boolean lastRaw = false;
            RecyclerView.LayoutManager manager1 = parent.getLayoutManager();
            if (manager1 instanceof GridLayoutManager) {
                // Otherwise on a grid, every spanCount-th item gets only a bottom offset; with 3
                // spans that is positions 2, 5 and 8. All other items get both width and height.
                if ((pos + 1) % spanCount == 0)
                    lastRaw = true;
            } else if (manager1 instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) manager1)
                        .getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    if ((pos + 1) % spanCount == 0)
                        lastRaw = true;
                } else {
                    // For a horizontal staggered grid, this uses the same cutoff test as the
                    // vertical case above, now deciding bottom-only offsets.
                    if (pos >= itemCount - itemCount % spanCount)
                        lastRaw = true;
                }
            }
            if (lastRaw) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(),
                        mDivider.getIntrinsicHeight());
            }
        }
    }
}
