/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself,
 * so instantiateItem adds and returns that view, isViewFromObject compares by identity, and
 * destroyItem removes the same view by its position.
 */
package com.melvivan.module.adpater;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuideViewPageAdapter extends PagerAdapter {
    private List<View> views;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return this.views != null?this.views.size():0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.views.get(position), 0);
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public GuideViewPageAdapter(List<View> views) {
        this.views = views;
    }
}
