/*
 * Coordinator behavior that slides an ImageView vertically in proportion to how far an
 * AppBarLayout has moved, so the image leaves as the bar scrolls away.
 */
package com.melvivan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.util3.AndroidUtils;

public class ScrollingFabBehavior
        extends CoordinatorLayout.Behavior<ImageView> {

    private final int scrollRange;

    public ScrollingFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        scrollRange = AndroidUtils.dp2px(context, 52);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            float distanceToScroll = child.getHeight() + fabBottomMargin;
            // The ratio is not clamped. For example, a bar at y -26 with a scrollRange of 52 gives
            // -0.5, so a child 100 tall with a bottom margin of 20 moves 60 down.
            float ratio = (dependency.getY() / (float) scrollRange);
            child.setTranslationY(-distanceToScroll * ratio);
        }
        // Returns true to report that the child's position changed.
        return true;
    }

}
