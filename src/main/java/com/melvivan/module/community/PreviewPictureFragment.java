/*
 * Pages through a list of pictures for preview. initData reads the list and start position from
 * the arguments, creates one PreviewPictureItemFragment per picture, sets up the pager and jumps
 * to that position. The page listener tracks currentPosition, resets the zoom on a newly selected
 * page and keeps the subtitle in the "n/total" form.
 */
package com.melvivan.module.community;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melvivan.module.adpater.NormalFragmentPagerAdapter;
import com.melvivan.module.community.activity.PublishActivity;
import com.melvivan.module.community.data.PublishData;
import com.elnoto.R;
import com.zhihu.matisse.internal.ui.widget.PreviewViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览界面
 */
public class PreviewPictureFragment extends BaseLoadingFragment {

    private PreviewViewPager viewPager;
    private NormalFragmentPagerAdapter pagerAdapter;
    /**
     * Stays -1 until initData reads the arguments; the page listener treats -1 as no previous
     * page.
     */
    private int currentPosition = -1;
    private ArrayList<PublishData> pictures = new ArrayList<>();


    /**
     * Position 2 of 5 pictures gives "3/5"; an empty list gives "".
     */
    private String buildPageTitle() {
        if (pictures.size() > 0) {
            return String.valueOf(currentPosition + 1) + "/" + pictures.size();
        }

        return "";
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Skips the first selection and a repeat of the current page; otherwise the page
            // coming into view has its zoom reset.
            if (currentPosition != -1 && currentPosition != position) {
                final Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof PreviewPictureItemFragment) {
                    ((PreviewPictureItemFragment) fragment).resetZoom();
                }
            }
            currentPosition = position;
            setSubTitleText(buildPageTitle());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public static PreviewPictureFragment newInstance(ArrayList<PublishData> data, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_list", data);
        bundle.putInt("extra_list_position", position);
        PreviewPictureFragment fragment = new PreviewPictureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void toolbarRightIvClick() {
    }

    @NonNull
    @Override
    protected View createContentView(ViewGroup parentView) {

        return getLayoutInflater().inflate(R.layout.fragment_preview, parentView, false);
    }

    @Override
    protected void bindContentView(View contentView) {
        setToolbarBackgroundColor(R.color.white);
        setToolbarBackIcon(R.drawable.cm_icon_back);
        setToolbarTitleTextColor(R.color.color_333333);
        setSubTitleTextColor(R.color.color_333333);
        showToolbarBottomLine(true);
        setToolbarTitle("");
        setLoadingVisible(false);
        // initData dereferences viewPager, so this lookup must have happened first.
        viewPager = contentView.findViewById(R.id.frag_preview_viewpager);
    }

    @Override
    protected void backClick() {
        final FragmentActivity activity = getActivity();
        // PublishActivity closes the fragment itself; any other host uses the base back handling.
        if (activity instanceof PublishActivity) {
            ((PublishActivity) activity).closeFragment();
        } else {
            super.backClick();
        }

    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            // viewPager is null if the content view was never bound.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        final Bundle bundle = getArguments();
        if (null != bundle) {
            final ArrayList<PublishData> list = (ArrayList<PublishData>) bundle.getSerializable("extra_list");
            // A missing position defaults to 0.
            currentPosition = bundle.getInt("extra_list_position");
            // With a null or empty list no adapter is created and the subtitle is never set.
            if (null != list && list.size() > 0) {
                pictures.addAll(list);
                pagerAdapter = new NormalFragmentPagerAdapter(getChildFragmentManager());
                final List<Fragment> fragmentList = new ArrayList<>();
                for (int i = 0; i < pictures.size(); i++) {
                    final Fragment fragment = PreviewPictureItemFragment.newInstance(pictures.get(i));
                    fragmentList.add(fragment);
                }
                // Set from the argument position before the pager is wired, so the subtitle shows
                // even before any page callback.
                setSubTitleText(buildPageTitle());
                pagerAdapter.setFragments(fragmentList);
                viewPager.setAdapter(pagerAdapter);
                // The listener is added before setCurrentItem, so a jump to the start page goes
                // through onPageSelected. currentPosition already equals that page, so no zoom
                // reset happens.
                viewPager.addOnPageChangeListener(pageChangeListener);
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }


}
