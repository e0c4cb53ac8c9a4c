/*
 * Hosts the app's four main pages (riding, team, device, me) in a pager without swiping and
 * switches them from a bottom tab bar. initViews binds the tab views and initData builds the
 * pages, sets the adapter and selects tab 0, so views and adapter must exist before selectTab
 * runs. Each tab switch goes through selectTab, which updates the tab highlights, shows a one-time
 * guide for the first three tabs, changes the page without animation and resizes the status bar
 * placeholder. currentTab, tabSwitchEnabled and statusBarHidden carry state between these calls,
 * and outside callers can block switching or push new-version info to the me page.
 */
package com.elnoto.module.home;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pref.SharedPrefs;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.Logger;
import com.melvivan.widget.NoScrollViewPager;
import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.module.adpater.NormalFragmentPagerAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.device.DeviceFragment;
import com.elnoto.module.me.MeFragment;
import com.elnoto.module.riding.RidingFragment;
import com.elnoto.module.team.TeamFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private NoScrollViewPager viewPager;
    private View statusBarBg;
    private RidingFragment ridingFragment;
    private DeviceFragment deviceFragment;
    private MeFragment meFragment;
    private LinearLayout ridingNagLayout;
    private ImageView ridingNagIcon;
    private TextView ridingNagText;
    private LinearLayout teamNagLayout;
    private ImageView teamNagIcon;
    private TextView teamNagText;
    private LinearLayout hardwareNagLayout;
    private ImageView hardwareNagIcon;
    private TextView hardwareNagText;
    private LinearLayout meNagLayout;
    private ImageView meNagIcon;
    private TextView meNagText;
    private ImageView newVersionPoint;
    private Logger logger = new Logger("HomeFragment");

    /**
     * 当前底部tab位置
     */
    private int currentTab = -1;
    /**
     * When false, selectTab ignores every request, including clicks on the tab bar.
     */
    private boolean tabSwitchEnabled = true;
    /**
     * True means the placeholder has zero height; starting true lets the first non-me tab give it
     * the status bar height.
     */
    private boolean statusBarHidden = true;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_home;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        viewPager = (NoScrollViewPager) findView(R.id.frag_home_nsvp);
        statusBarBg = findView(R.id.status_bar_bg);
        //骑行
        ridingNagLayout = (LinearLayout) findView(R.id.home_bottom_nag_riding_ll);
        ridingNagIcon = (ImageView) findView(R.id.home_nag_riding_icon);
        ridingNagText = (TextView) findView(R.id.home_nag_riding_tv);
        //车队
        teamNagLayout = (LinearLayout) findView(R.id.home_bottom_nag_team_ll);
        teamNagIcon = (ImageView) findView(R.id.home_nag_team_icon);
        teamNagText = (TextView) findView(R.id.home_nag_team_tv);
        //硬件
        hardwareNagLayout = (LinearLayout) findView(R.id.home_bottom_nag_hardware_ll);
        hardwareNagIcon = (ImageView) findView(R.id.home_nag_hardware_icon);
        hardwareNagText = (TextView) findView(R.id.home_nag_hardware_tv);
        //我的
        meNagLayout = (LinearLayout) findView(R.id.home_bottom_nag_me_ll);
        meNagIcon = (ImageView) findView(R.id.home_nag_me_icon);
        meNagText = (TextView) findView(R.id.home_nag_me_tv);
        newVersionPoint = (ImageView) findView(R.id.new_version_point_iv);
        newVersionPoint.setVisibility(View.GONE);
    }

    @Override
    protected final void initData() {
        super.initData();
        NormalFragmentPagerAdapter adapter = new NormalFragmentPagerAdapter(getChildFragmentManager());
        List<Fragment> fragments = new ArrayList<>();
        ridingFragment = RidingFragment.newInstance();
        TeamFragment teamFragment = TeamFragment.newInstance();
        deviceFragment = DeviceFragment.newInstance();
        meFragment = MeFragment.newInstance();
        fragments.add(ridingFragment);
        fragments.add(teamFragment);
        fragments.add(deviceFragment);
        fragments.add(meFragment);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page in memory, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);

        //设置Tab
        selectTab(0);

        ridingNagLayout.setOnClickListener(this);
        teamNagLayout.setOnClickListener(this);
        hardwareNagLayout.setOnClickListener(this);
        meNagLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_bottom_nag_riding_ll:
                selectTab(0);
                break;
            case R.id.home_bottom_nag_team_ll:
                selectTab(1);
                break;
            case R.id.home_bottom_nag_hardware_ll:
                selectTab(2);
                break;
            case R.id.home_bottom_nag_me_ll:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * 首次进入时显示功能介绍页面
     *
     * @param key 键值
     * @param id  图片id
     */
    private void showGuideIfFirst(String key, int id) {
        // The flag defaults to true, so a key never written shows the guide; it is set false
        // before the guide starts, so each key shows it once.
        if (SharedPrefs.getBoolean(getContext().getApplicationContext(), key, Boolean.TRUE)) {
            SharedPrefs.putBoolean(getContext().getApplicationContext(), key, Boolean.FALSE);
            Intent intent = new Intent(getContext(), FuncGuideActivity.class);
            intent.putExtra("KEY_IMAGE_RES_ID", id);
            startActivity(intent);
            // The guide slides in from the bottom and the current screen gets no exit animation.
            getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
        }
    }

    /**
     * 控制Tab是否可以点击
     */
    public final void setSwitchEnabled(boolean enabled) {
        this.tabSwitchEnabled = enabled;
    }

    /**
     * 选择Tab
     */
    private void selectTab(int position) {
        if (!this.tabSwitchEnabled) return;
        // Out-of-range positions, and a repeat of the current tab, return before any state
        // changes.
        if (position < 0 || position >= viewPager.getAdapter().getCount()) return;
        if (this.currentTab == position) return;
        currentTab = position;
        // All four highlights are cleared first so exactly one is set by the switch below.
        setRidingSelected(false);
        setTeamSelected(false);
        setHardwareSelected(false);
        setMeSelected(false);
        tabSwitchEnabled = true;
        if (ridingFragment != null) {
            // Any tab change collapses the riding page's device panel, even when the riding tab is
            // the one chosen.
            ridingFragment.collapseDevicePanel();
        }
        switch (position) {
            case 0:
                setRidingSelected(true);
                // The guide image follows the English language flag; the me tab (3) has no guide.
                showGuideIfFirst("KEY_RIDING_GUIDE", AppConfig.LanguageConfig.isEnglish ? R.drawable.riding_guide_en : R.drawable.riding_guide);
                break;
            case 1:
                setTeamSelected(true);
                showGuideIfFirst("KEY_TEAM_GUIDE", AppConfig.LanguageConfig.isEnglish ? R.drawable.team_guide_en : R.drawable.team_guide);
                break;
            case 2:
                setHardwareSelected(true);
                showGuideIfFirst("KEY_DEVICE_GUIDE", AppConfig.LanguageConfig.isEnglish ? R.drawable.device_guide_en : R.drawable.device_guide);
                break;
            case 3:
                setMeSelected(true);
                break;
            default:
                setRidingSelected(true);
                break;
        }
        // The second argument false changes the page without a scroll animation.
        viewPager.setCurrentItem(this.currentTab, false);
        // Only the me tab gets a zero-height placeholder; every other tab gets one as tall as the
        // status bar.
        if (position == 3) {
            setStatusBarVisible(true);
        } else {
            setStatusBarVisible(false);
        }
    }

    /**
     * 设置状态栏占位背景的高度，true时高度为0
     */
    private void setStatusBarVisible(boolean visible) {
        if (visible) {
            // Below API 19 the placeholder is never resized, and a call matching the current state
            // returns early; for example selecting tab 0 first sets the placeholder to the status
            // bar height, and tab 3 later sets it back to 0.
            if (Build.VERSION.SDK_INT < 19 || statusBarHidden) return;
            statusBarHidden = true;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = 0;
            statusBarBg.setLayoutParams(lp);
        } else {
            if (Build.VERSION.SDK_INT < 19 || !statusBarHidden) return;
            statusBarHidden = false;
            // The height comes from DensityUtils.getStatusBarHeight for the current device.
            int statusBarHeight = DensityUtils.getStatusBarHeight(getContext().getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarBg.setLayoutParams(lp);
        }
    }

    private void setRidingSelected(boolean select) {
        ridingNagIcon.setSelected(select);
        ridingNagText.setSelected(select);
    }

    private void setTeamSelected(boolean select) {
        teamNagIcon.setSelected(select);
        teamNagText.setSelected(select);
    }

    private void setHardwareSelected(boolean select) {
        hardwareNagIcon.setSelected(select);
        hardwareNagText.setSelected(select);
    }

    private void setMeSelected(boolean select) {
        meNagIcon.setSelected(select);
        meNagText.setSelected(select);
    }

    /**
     * 显示新版本
     */
    public final void showNewVersion(boolean show, long lastAppVersion, String versionContent) {
        // A true flag shows the dot; false leaves it as it is, so this method never hides it.
        if (show && newVersionPoint != null)
            newVersionPoint.setVisibility(View.VISIBLE);
        // meFragment is null until initData has run; then the info is only logged and not kept.
        if (meFragment != null)
            meFragment.setNewVersionInfo(show, lastAppVersion, versionContent);
        else
            logger.debug("lastAppVersion====null");
    }
}
