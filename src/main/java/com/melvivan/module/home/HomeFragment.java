/*
 * Hosts the main bottom-navigation screen, a non-swipeable pager of riding, team, optional
 * community, device and me pages. selectTab is the path for every tab change: it syncs the nav
 * selected states, the pager position and the status bar spacer, and shows a one-time guide per
 * tab. The static tab indices are assigned in onCreate from AppFlags.hideCommunity and must match
 * the page order built in setupPager. LiveData observers drive the feed dot from unread counts and
 * the riding highlight from workout state. A bobbing moon prompt runs for six seconds after lazy
 * load.
 */
package com.melvivan.module.home;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.WorkoutData;
import com.melvivan.module.adpater.NormalFragmentPagerAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.community.CommunityFragment;
import com.melvivan.module.device.DeviceFragment;
import com.melvivan.module.me.MeFragment;
import com.melvivan.module.riding.RidingFragment;
import com.melvivan.module.team.TeamFragment;
import com.melvivan.push.UnreadCounter;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.NoScrollViewPager;
import com.elnoto.R;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.AppFlags;

import app.activity.MoonEventManager;

import app.pref.SharedPrefs;

import app.util3.Logger2;
import app.util3.AndroidUtils;

public class HomeFragment extends BaseFragment implements View.OnClickListener  {
    private final Logger2 logger = new Logger2("HomeFragment");
    /**
     * These indices are static and are rewritten in onCreate; TAB_RIDING relies on the int default
     * 0 until then. Because they are static, every instance and every caller of switchTab shares
     * them.
     */
    public static   int TAB_RIDING;//骑行
    public static   int TAB_TEAM = 1;//骑行小队
    public static  int TAB_DEVICE = 2;//设备
    public static   int TAB_ME = 3;//我的
    public static  int TAB_COMMUNITY = 4;//众车

    private View statusBarBg;
    private LinearLayout ridingNavLayout;
    private ImageView ridingNavIcon;
    private TextView ridingNavText;

    private LinearLayout teamNavLayout;
    private ImageView teamNavIcon;
    private TextView teamNavText;
    /**
     * Captured from the riding label in initView so setRidingNavHighlight can restore the normal
     * color state list after the workout color.
     */
    private ColorStateList defaultNavTextColors;

    private LinearLayout deviceNavLayout;
    private ImageView deviceNavIcon;
    private TextView deviceNavText;

    private LinearLayout meNavLayout;
    private ImageView meNavIcon;
    private TextView meNavText;

    private LinearLayout communityNavLayout;
    private ImageView communityNavIcon;
    private TextView communityNavText;

    private ImageView newVersionDot;

    private @Nullable
    ImageView feedDot;
    private NoScrollViewPager viewPager;
    private NormalFragmentPagerAdapter pagerAdapter;
    
    private RidingFragment ridingFragment;
    //team
    private TeamFragment teamFragment;
    //me
    private MeFragment meFragment;
    //设备
    private DeviceFragment deviceFragment;

    private FrameLayout moonPromptLayout;

    /**
     * -1 means nothing is selected yet, so the first selectTab(TAB_RIDING) is not dropped by the
     * same-tab check.
     */
    private int selectedTab = -1;
    //控制tab切换
    private boolean tabSwitchEnabled = true;
    //状态栏标志
    private boolean statusBarExpanded = true;
    /**
     * Repeats until stopMoonAnimation cancels it and sets it to null; null lets showMoonPrompt
     * build a new one.
     */
    private ValueAnimator moonPromptAnimator;
    /**
     * Mirrors the persisted "prefers_feed_key" flag and is cleared the first time the community
     * tab is opened.
     */
    private boolean showFeedDot;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = customFindViewById(R.id.frag_home_nsvp);
        statusBarBg = customFindViewById(R.id.status_bar_bg);
        ridingNavLayout = customFindViewById(R.id.home_bottom_nag_riding_ll);
        ridingNavIcon = customFindViewById(R.id.home_nag_riding_icon);
        ridingNavText = customFindViewById(R.id.home_nag_riding_tv);

        teamNavLayout = customFindViewById(R.id.home_bottom_nag_team_ll);
        teamNavIcon = customFindViewById(R.id.home_nag_team_icon);
        teamNavText = customFindViewById(R.id.home_nag_team_tv);

        //发现
        communityNavLayout = customFindViewById(R.id.home_bottom_nag_cm_ll);
        communityNavText = customFindViewById(R.id.home_nag_cm_tv);
        communityNavIcon = customFindViewById(R.id.home_nag_cm_icon);
        feedDot = customFindViewById(R.id.feed_point_iv);


        // Hiding the community container keeps the bar in step with setupPager, which leaves out
        // the community page under the same flag.
        if(AppFlags.hideCommunity) {
            customFindViewById(R.id.home_bottom_nag_cm_rl).setVisibility(View.GONE);
        }


        //设备
        deviceNavLayout = customFindViewById(R.id.home_bottom_nag_hardware_ll);
        deviceNavIcon = customFindViewById(R.id.home_nag_hardware_icon);
        deviceNavText = customFindViewById(R.id.home_nag_hardware_tv);

        meNavLayout = customFindViewById(R.id.home_bottom_nag_me_ll);
        meNavIcon = customFindViewById(R.id.home_nag_me_icon);
        meNavText = customFindViewById(R.id.home_nag_me_tv);

        newVersionDot = customFindViewById(R.id.new_version_point_iv);
        // Stays hidden until onVersionInfo reports a new version.
        newVersionDot.setVisibility(View.GONE);

        defaultNavTextColors = ridingNavText.getTextColors();

        // The fragment is the lifecycle owner, so workout updates arrive only while it is at least
        // started.
        observeWorkState();
    }



    @Override
    protected void initData() {
        super.initData();

        //先把底部的feedDot的可见性设置了
        showFeedDot = SharedPrefs.getBoolean(getContext(), "prefers_feed_key", Boolean.TRUE);
        // A key that was never written reads as true, so the dot shows on first launch; the unread
        // observer registered in initListeners can change it later.
        setFeedDotVisible(showFeedDot);

        // The pager is built before the nav listeners are bound, so the initial riding selection
        // happens before any click can reach selectTab.
        setupPager();
        initListeners();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each nav container maps to a tab index read at click time, which picks up the values
        // chosen in onCreate.
        switch (v.getId()) {
            case R.id.home_bottom_nag_riding_ll:
                selectTab(TAB_RIDING);
                break;
            case R.id.home_bottom_nag_team_ll:
                selectTab(TAB_TEAM);
                break;
            case R.id.home_bottom_nag_me_ll:
                selectTab(TAB_ME);
                break;
            case R.id.home_bottom_nag_hardware_ll:
                selectTab(TAB_DEVICE);
                break;
            case R.id.home_bottom_nag_cm_ll:
                selectTab(TAB_COMMUNITY);
                break;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showMoonPrompt();
    }

    /**
     * A null bundle leaves the arguments unset rather than attaching an empty bundle.
     */
    public static HomeFragment newInstance(Bundle bundle) {
        HomeFragment homeFragment = new HomeFragment();
        if(bundle !=null) {
            homeFragment.setArguments(bundle);
        }
        return homeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The indices must equal the page order in setupPager. With community hidden there are 4
        // pages, so TAB_COMMUNITY = 4 fails selectTab's range check (4 >= 4) and is never
        // selected.
        if(AppFlags.hideCommunity) {//没有众车功能
            TAB_RIDING = 0;
            TAB_TEAM = 1;

            TAB_DEVICE = 2;
            TAB_ME = 3;
            TAB_COMMUNITY = 4;
        }else {
            TAB_RIDING = 0;
            TAB_TEAM = 1;
            TAB_COMMUNITY = 2;
            TAB_DEVICE = 3;
            TAB_ME = 4;
        }
        super.onCreate(savedInstanceState);
    }


    private void setupPager() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED; the
        // other pages stop at STARTED.
        pagerAdapter = new NormalFragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        List<Fragment> fragmentList = new ArrayList<>();
        ridingFragment = RidingFragment.newInstance(null);
        teamFragment = TeamFragment.newInstance(null);
        deviceFragment = DeviceFragment.newInstance(null);
        meFragment = MeFragment.newInstance();
        fragmentList.add(ridingFragment);
        fragmentList.add(teamFragment);
        // The community page goes in third only when it is enabled, which matches TAB_COMMUNITY =
        // 2 from onCreate.
        if (!AppFlags.hideCommunity) {
            fragmentList.add(CommunityFragment.newInstance(null));
        }
        fragmentList.add(deviceFragment);
        fragmentList.add(meFragment);
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (4 or 5), so no page is destroyed for being off screen.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        //默认选中进入骑行界面
        selectTab(TAB_RIDING);
    }

    private void initListeners() {
        bindNavClicks();
        LiveData<Integer> numberLiveData = UnreadCounter.getInstance().getUnreadCount();
        // Tied to the fragment lifecycle; onUnreadChanged ignores null, shows the dot for any
        // positive count and hides it for 0.
        numberLiveData.observe(this,this::onUnreadChanged);

    }

    private void bindNavClicks() {
        ridingNavLayout.setOnClickListener(this);
        teamNavLayout.setOnClickListener(this);
        deviceNavLayout.setOnClickListener(this);
        meNavLayout.setOnClickListener(this);
        communityNavLayout.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    private void showMoonPrompt() {
        //判断是否要显示月亮标识
        if (MoonEventManager.getInstance().isMoonEventRunning()&&MoonEventManager.getInstance().shouldShowPrompt()) {
            // A ViewStub can inflate only once, so the inflated layout is cached and reused on
            // later calls.
            if (moonPromptLayout == null) {
                ViewStub vs = customFindViewById(R.id.riding_moon_prompt_vtb);
                vs.inflate();
                moonPromptLayout = customFindViewById(R.id.riding_moon_prompt_fl);
            }
            // The null check stops a second endless animator from stacking when lazyLoad runs
            // again.
            if (moonPromptAnimator == null) {
                // Moves translationY from 0 to -13 px over 600 ms and back again without end, so
                // the prompt bobs upward until it is stopped.
                moonPromptAnimator = ValueAnimator.ofFloat(0f, -13f);
                moonPromptAnimator.setDuration(600L);
                moonPromptAnimator.setInterpolator(new LinearInterpolator());
                moonPromptAnimator.setRepeatCount(ValueAnimator.INFINITE);
                moonPromptAnimator.setRepeatMode(ValueAnimator.REVERSE);
                moonPromptAnimator.addUpdateListener((ValueAnimator animation)->onMoonAnimate(animation));
                moonPromptAnimator.start();
            }
            // After 6 seconds hideMoonPrompt stops the bobbing and hides the prompt. Adding the
            // disposable to compositeSubscription ties the timer to that composite's disposal.
            Single<Long> single = Single.timer(6L, TimeUnit.SECONDS)
                    .compose(new GenericSchedulersSingleTransformer<>());
            Disposable disposable = single.subscribe((Long time)-> hideMoonPrompt(time));
            compositeSubscription.add(disposable);
        }
    }

    private void onMoonAnimate(ValueAnimator animation ) {
        moonPromptLayout.setTranslationY((float) animation.getAnimatedValue());
    }

    /**
     * The emitted tick value is unused; only the timeout matters.
     */
    private void hideMoonPrompt(Long time) throws Exception {
        stopMoonAnimation();
    }

    /**
     * With open true the spacer collapses to 0 height; with false it takes the status bar height,
     * so a 72 px status bar gives a 72 px spacer. statusBarExpanded turns repeated calls with the
     * same value into no-ops.
     */
    private void toggleStatusBarSpace(boolean open) {
        if (open) {
            if (!statusBarExpanded) {
                statusBarExpanded = true;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = 0;
                statusBarBg.setLayoutParams(params);
            }
        } else {
            if (statusBarExpanded) {
                statusBarExpanded = false;
                int statusHeight = AndroidUtils.getStatusBarHeight(ElnetroApp.sAppContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusHeight);
                statusBarBg.setLayoutParams(params);
            }
        }
    }

    private void onUnreadChanged(@Nullable Integer unreadCount) {
        if (null != unreadCount) {
            setFeedDotVisible(unreadCount > 0);
        }
    }




    /**
     * Entry point for other screens. It has the same guards as nav clicks, so it does nothing
     * while switching is disabled or before the pager exists.
     */
    public void switchTab(int tabId) {
        selectTab(tabId);
    }

    public void setTabSwitchEnabled(boolean enabled) {
        this.tabSwitchEnabled = enabled;
    }

    /**
     * showTeam is still called when selectTab returned early, for example while switching is
     * disabled.
     */
    public void switchToTeam(String teamId) {
        selectTab(TAB_TEAM);
        if (teamFragment != null) {
            teamFragment.showTeam(teamId);
        }
    }

    public void refreshRidingTab() {
        if (ridingFragment != null) {
            ridingFragment.onRidingDataRefresh();
        }
    }
    private void selectTab(int tabId) {
        if (!tabSwitchEnabled || pagerAdapter == null) {
            return;
        }
        // The moon prompt is stopped before the range and same-tab checks, so picking any
        // non-community tab hides it even if that tab is already selected.
        if(tabId != TAB_COMMUNITY) {
            stopMoonAnimation();
        }

        int pageCount = pagerAdapter.getCount();
        // Out-of-range ids and the current tab return here, so a repeated click causes no guide
        // check, no panel closing and no pager move.
        if (tabId < 0 || tabId >= pageCount || selectedTab == tabId) {
            return;
        }

        selectedTab = tabId;
        // All five items are cleared and then only the target is set below. setRidingSelected
        // skips during an active workout, so the riding item keeps its state then.
        setRidingSelected(false);
        setTeamSelected(false);
        setDeviceSelected(false);
        setMeSelected(false);
        setCommunitySelected(false);
        tabSwitchEnabled = true;

        if(ridingFragment != null) {
            // The riding page's device panel is closed on every real tab change, including a
            // change to riding itself.
            ridingFragment.closeDevicePanel();
        }

        if (tabId == TAB_RIDING) {
            setRidingSelected(true);
            // Each guide key fires at most once; AppFlags.isEnglish picks the English or the
            // default drawable.
            showGuideOnce("KEY_RIDING_GUIDE",AppFlags.isEnglish ? R.drawable.riding_guide_en : R.drawable.riding_guide);
        } else if (tabId == TAB_TEAM) {
            setTeamSelected(true);
            showGuideOnce("KEY_TEAM_GUIDE",AppFlags.isEnglish ? R.drawable.team_guide_en : R.drawable.team_guide);
        } else if(tabId == TAB_COMMUNITY){
            // The first visit to community hides the dot and persists false, so initData's default
            // no longer shows it at the next launch.
            if(showFeedDot) {
                showFeedDot = false;
                SharedPrefs.putBoolean(getContext(),"prefers_feed_key",Boolean.FALSE);
                feedDot.setVisibility(View.GONE);
            }
            setCommunitySelected(true);
        } else if (tabId == TAB_DEVICE) {
            setDeviceSelected(true);
            showGuideOnce("KEY_DEVICE_GUIDE",AppFlags.isEnglish ? R.drawable.device_guide_en : R.drawable.device_guide);
        } else if (tabId == TAB_ME) {
            setMeSelected(true);
        } else {
            setRidingSelected(true);
        }
        // smoothScroll false jumps straight to the page; any guide started above opens over the
        // fragment on its own.
        viewPager.setCurrentItem(selectedTab, false);
        // Only the me tab collapses the spacer; every other tab gets a spacer as high as the
        // status bar.
        toggleStatusBarSpace(tabId == TAB_ME );
    }


    private void observeWorkState() {
        WorkoutManager.getInstance().getWorkDataLiveData().observe(this, this::onWorkStateChanged);
    }

    /**
     * States 1 and 3 turn the workout highlight on and state 2 restores the normal look; null data
     * and any other state leave it unchanged.
     */
    private void onWorkStateChanged(WorkoutData workoutData) {
        if (workoutData == null) {
            return;
        }
        int state = workoutData.workState;
        switch (state) {
            case 1:
            case 3:
                setRidingNavHighlight(true);
                break;

            case 2:
                setRidingNavHighlight(false);
                break;
        }
    }

    private void setRidingSelected(boolean selected) {
        // During an active workout the riding item's selected state stays at whatever value it had
        // before.
        if (WorkoutManager.getInstance().isWorkActive()) {
            return;
        }
        ridingNavIcon.setSelected(selected);
        ridingNavText.setSelected(selected);
    }

    private void setRidingNavHighlight(boolean active) {
        // Does nothing if the views have not been bound yet.
        if (ridingNavIcon == null || ridingNavText == null) {
            return;
        }
        if (active) {
            ridingNavIcon.setBackgroundResource(R.drawable.bottom_riding_red);
            // A fixed color replaces the color state list, so selection no longer changes the
            // label color until the default list is restored below.
            ridingNavText.setTextColor(Color.parseColor("#d80e0e"));
        } else {
            ridingNavIcon.setBackgroundResource(R.drawable.home_bottom_riding_bg_selector);
            // If no default list was captured, the label keeps its current color.
            if (defaultNavTextColors != null) {
                ridingNavText.setTextColor(defaultNavTextColors);
            }
        }
    }

    private void setTeamSelected(boolean selected) {
        teamNavIcon.setSelected(selected);
        teamNavText.setSelected(selected);
    }

    private void setCommunitySelected(boolean selected) {
        communityNavIcon.setSelected(selected);
        communityNavText.setSelected(selected);
    }

    private void setDeviceSelected(boolean selected) {
        deviceNavIcon.setSelected(selected);
        deviceNavText.setSelected(selected);
    }

    private void setMeSelected(boolean selected) {
        meNavIcon.setSelected(selected);
        meNavText.setSelected(selected);
    }


    private void setFeedDotVisible(boolean visible) {
        feedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showGuideOnce(String key,  int resId) {
        // A missing key reads as true, so the first call for a key starts the guide and later
        // calls do nothing; the flag is written false before the activity starts.
        boolean isFirstUp = SharedPrefs.getBoolean(requireActivity().getApplicationContext(), key, Boolean.TRUE);
        if (isFirstUp) {
            SharedPrefs.putBoolean(requireActivity().getApplicationContext(), key, Boolean.FALSE);
            startGuideActivity(resId);
        }
    }

    private void startGuideActivity(int resId) {
        Intent intent = new Intent(getContext(), FuncGuideActivity.class);
        // This literal must equal FuncGuideActivity's private KEY_IMAGE_RES_ID, or the guide
        // finishes at once because it finds no id.
        intent.putExtra("KEY_IMAGE_RES_ID",resId);
        startActivity(intent);
        // The slide-in from the bottom pairs with FuncGuideActivity's fade-out on exit.
        requireActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    /**
     * The dot is only ever shown here; passing false does not hide a dot already shown. meFragment
     * is null before setupPager runs, and then the info is only logged.
     */
    public void onVersionInfo(boolean hasNewVersion, long code, String versionName) {
        //是否有最新的版本
        if (hasNewVersion) {
            showNewVersionDot();
        }
        if(meFragment != null) {
            meFragment.setAppUpdateInfo(hasNewVersion,code,versionName);
        }else {
            logger.log("lastAppVersion====null");
        }
    }

    private void showNewVersionDot() {
        if (newVersionDot != null) {
            newVersionDot.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Returns early before the prompt layout is inflated. Update listeners are removed before
     * cancel so no late update moves the layout, and nulling the animator lets showMoonPrompt
     * create a fresh one.
     */
    public void stopMoonAnimation() {
        if(moonPromptLayout == null) {
            return;
        }
        if(moonPromptAnimator != null) {
            moonPromptAnimator.removeAllUpdateListeners();
            moonPromptAnimator.cancel();
            moonPromptAnimator = null;
        }
        if(View.GONE != moonPromptLayout.getVisibility()) {
            moonPromptLayout.setVisibility(View.GONE);
        }
    }
}
