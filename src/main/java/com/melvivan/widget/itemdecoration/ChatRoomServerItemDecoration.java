/*
 * Draws a vertical divider beside each visible child of a RecyclerView grid. Children whose
 * 1-based adapter position is a multiple of spanCount get no divider. Each divider starts at the
 * child's outer right edge and covers the child's outer height, shortened by verticalInset at both
 * ends.
 */
package com.melvivan.widget.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.AndroidUtils;

public class ChatRoomServerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int spanCount;
    private int verticalInset;
    public ChatRoomServerItemDecoration(Context context, Drawable divider, int spanCount){
        this.divider = divider;
        this.spanCount = spanCount;
        // Converted from 7 dp once, here; it is cut from both the top and the bottom of every
        // divider.
        verticalInset = AndroidUtils.dp2px(context,7);
    }
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        c.save();
        drawVertical(c,parent);
        c.restore();
    }

    private void drawVertical(Canvas c,RecyclerView parent){
        final int childCount = parent.getChildCount();
        for(int i = 0;i< childCount;i++){
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Despite their names, left and right hold the child's outer top and bottom edges, and
            // top and bottom pull those in by the inset. For example, an outer span of 0..100 with
            // an inset of 20 gives a divider from 20 to 80.
            int left = child.getTop()-params.topMargin;
            int top = left + verticalInset;
            int right = child.getBottom()+params.bottomMargin;
            int bottom = right - verticalInset;
            int leftPos = child.getRight()+params.rightMargin;
            // The divider is the drawable's intrinsic width plus 2 px, placed just past the
            // child's right margin.
            int rightPos = leftPos+divider.getIntrinsicWidth()+2;
            // no divider after the last item of a row
            final int position = parent.getChildAdapterPosition(child)+1;
            // spanCount must be non-zero. With 3 columns, positions 0 and 1 get a divider and
            // position 2 does not. A child with no adapter position (-1) becomes 0 and is skipped.
            if (position%spanCount!=0){
                divider.setBounds(leftPos,top,rightPos,bottom);
                divider.draw(c);
            }
        }
    }
}
