/*
 * Shows riding records on four ViewPager pages, one RecordFragment each with DISPLAY_KEY 1 to 4,
 * under day, week, month and total labels with a sliding indicator line. Label clicks and page
 * swipes both go through selectPage, which keeps currentPage, the pager and the highlighted label
 * in step, while onPageScrolled moves the indicator continuously as pages scroll. initViews builds
 * the pager and indicator geometry; initData, which needs that pager, adds the listeners and opens
 * a guide image the first time only.
 */
package com.elnoto.module.riding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pref.SharedPrefs;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.Logger;
import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.module.adpater.NormalFragmentPagerAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.home.FuncGuideActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行记录列表
 */
public class RidingRecordFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Logger logger = new Logger("RidingRecordFragment");
    private TextView dataDayText, weekText, monthText, totalText;
    private View indicatorLine;
    /**
     * Indicator left edge on page 0 and the distance it moves per page, both in pixels.
     */
    private int indicatorStartX, indicatorStep;//指示器
    /**
     * Starts at 0, which matches the day label being selected in initViews.
     */
    private int currentPage;

    private ViewPager recordPager;
    private NormalFragmentPagerAdapter pagerAdapter;

    public static RidingRecordFragment newInstance() {
        return new RidingRecordFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_riding_record;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        dataDayText = findView(R.id.frag_record_data_day_tv);
        weekText = findView(R.id.frag_record_week_tv);
        monthText = findView(R.id.frag_record_month_tv);
        totalText = findView(R.id.frag_record_total_tv);
        indicatorLine = findView(R.id.frag_record_indicator_line);
        dataDayText.setSelected(true);
        int screenWidth = DensityUtils.getScreenWidth(getContext().getApplicationContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        // Overseas builds get a full quarter-width line starting at 0. Otherwise the line is an
        // eighth of the screen, starting a sixteenth in, which centres it in its quarter: on a
        // 1080 px screen the width is 135, the start 67 and the step 270.
        if (AppConfig.LanguageConfig.isOversea) {
            params.width = screenWidth / 4;
            // X轴起始坐标
            indicatorStartX = 0;
            // 每次滑动步进
            indicatorStep = screenWidth / 4;
        } else {
            params.width = (int) (screenWidth / 4 / 2 + 0.5f);
            // X轴起始坐标
            indicatorStartX = (int) (screenWidth / 4 / 4 + 0.5f);
            // 每次滑动步进
            indicatorStep = (int) (screenWidth / 4 + 0.5f);
        }
        indicatorLine.setLayoutParams(params);
        recordPager = findView(R.id.frag_riding_record_vp);
        List<Fragment> fragments = new ArrayList<>(4);
        pagerAdapter = new NormalFragmentPagerAdapter(getChildFragmentManager());
        Bundle bundle1 = new Bundle();
        bundle1.putInt("DISPLAY_KEY", 1);
        fragments.add(RecordFragment.newInstance(bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putInt("DISPLAY_KEY", 2);
        fragments.add(RecordFragment.newInstance(bundle2));

        Bundle bundle3 = new Bundle();
        bundle3.putInt("DISPLAY_KEY", 3);
        fragments.add(RecordFragment.newInstance(bundle3));

        Bundle bundle4 = new Bundle();
        bundle4.putInt("DISPLAY_KEY", 4);
        fragments.add(RecordFragment.newInstance(bundle4));

        pagerAdapter.setFragments(fragments);
        recordPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all four record pages alive instead of recreating them when swiping.
        recordPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position plus fractional offset gives a smooth slide: on 1080 px, halfway from page 1 to
        // page 2 puts the line at 67 + 270 × 1.5 = 472 px.
        float indicatorOffX = indicatorStartX + indicatorStep * (position + positionOffset);
        indicatorLine.setTranslationX(indicatorOffX);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    private void selectPage(int position) {
        //相同页面点击事件不处理
        if (currentPage != position) {
            recordPager.setCurrentItem(position);
            currentPage = position;
            highLightTab(position);
        }
    }

    private void clearSelection() {
        dataDayText.setSelected(false);
        weekText.setSelected(false);
        totalText.setSelected(false);
        monthText.setSelected(false);
    }

    /**
     * Only page indexes 0 to 3 highlight a label; any other index leaves all labels unselected.
     */
    private void highLightTab(int page) {
        clearSelection();
        switch (page) {
            case 0:
                dataDayText.setSelected(true);
                break;
            case 1:
                weekText.setSelected(true);
                break;
            case 2:
                monthText.setSelected(true);
                break;
            case 3:
                totalText.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each label to its page index in the order the pages were added in initViews.
        switch (v.getId()) {
            case R.id.frag_record_data_day_tv:
                selectPage(0);
                break;
            case R.id.frag_record_week_tv:
                selectPage(1);
                break;
            case R.id.frag_record_month_tv:
                selectPage(2);
                break;
            case R.id.frag_record_total_tv:
                selectPage(3);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordPager != null) {
            // Removes the page listener added in initData and drops the pager reference.
            recordPager.removeOnPageChangeListener(this);
            recordPager = null;
        }
    }

    @Override
    protected final void initData() {
        // Needs recordPager from initViews, so it must run after that method.
        recordPager.addOnPageChangeListener(this);
        dataDayText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        totalText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        //当前是否是第一次进入，显示引导页
        boolean isFirst = SharedPrefs.getBoolean(getContext().getApplicationContext(), "KEY_HISTORY_RECORD_GUIDE", Boolean.TRUE);
        if (isFirst) {
            SharedPrefs.putBoolean(getContext().getApplicationContext(), "KEY_HISTORY_RECORD_GUIDE", Boolean.FALSE);
            //显示引导界面
            int guideImageId;
            // Both branches open FuncGuideActivity the same way, with a slide-in-from-bottom
            // animation; they differ only in the guide image.
            if (AppConfig.LanguageConfig.isOversea) {
                guideImageId = R.drawable.history_record_guide_en;
                Intent intent = new Intent(getContext(), FuncGuideActivity.class);
                intent.putExtra("KEY_IMAGE_RES_ID", guideImageId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
            } else {
                guideImageId = R.drawable.history_record_guide;
                Intent intent = new Intent(getContext(), FuncGuideActivity.class);
                intent.putExtra("KEY_IMAGE_RES_ID", guideImageId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
            }
        }
    }


}
