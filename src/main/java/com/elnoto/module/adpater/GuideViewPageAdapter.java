/*
 * Pages a ViewPager through a ready-made list of views. Each page's key object is the View itself,
 * so isViewFromObject is an identity check. A null list gives zero pages.
 */
package com.elnoto.module.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPageAdapter extends PagerAdapter {

    private List<View> views;

    public GuideViewPageAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the list, not through the object argument; both refer
        // to the same View.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
