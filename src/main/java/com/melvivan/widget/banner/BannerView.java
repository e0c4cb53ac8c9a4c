package com.melvivan.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivan.entities.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of swipeable banner images. setData replaces the banners; a tap on one goes to the
 * listener set with setBannerItemClickListener.
 */
public class BannerView extends FrameLayout {
    private final List<BannerBean> items = new ArrayList<>();
    private final BannerDelegate delegate = new BannerDelegate();
    private final ViewPager pager;
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            delegate.bind(imageView, items.get(position), position);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerItemClickListener(BannerDelegate.BannerItemClickListener listener) {
        delegate.setBannerItemClickListener(listener);
    }

    public void setData(List<BannerBean> beans) {
        items.clear();
        if (beans != null) items.addAll(beans);
        adapter.notifyDataSetChanged();
    }
}
