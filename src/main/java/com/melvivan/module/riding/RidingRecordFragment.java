/*
 * Hosts four RecordFragment pages in a ViewPager and keeps a row of four text tabs and a sliding
 * indicator line in step with them. initView finds the tabs, sizes the indicator and builds the
 * pages. initData then wires the listeners, may launch a one-time guide screen and asks
 * RecordLabelManager to fetch labels. Tab clicks and swipes both end in selectTab, which moves the
 * pager and marks the matching tab, while onPageScrolled moves the indicator continuously during a
 * drag.
 */
package com.melvivan.module.riding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.RecordLabelManager;
import com.melvivan.module.adpater.NormalFragmentPagerAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.home.FuncGuideActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.activity.MoonEventManager;
import app.config.AppFlags;
import app.pref.SharedPrefs;
import app.util3.CommonUtils;
import app.util3.DeviceUtils;

public class RidingRecordFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private ViewPager viewPager;
    private NormalFragmentPagerAdapter pagerAdapter;

    private TextView dayTab, weekTab, totalTab, monthTab;

    /**
     * Index of the page last applied by selectTab; it starts at 0 to match the day tab that
     * initViews preselects.
     */
    private int currentPage;

    /**
     * Per-page horizontal step and left inset of the indicator line, in pixels; both are set once
     * in initViews and read by onPageScrolled.
     */
    private int indicatorWidth,indicatorOffset;

    private View indicatorLine;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_riding_record;
    }

    @Override
    protected void initData() {
        // Must run after initView, because bindListeners dereferences the pager and tab views that
        // initView looks up.
        bindListeners();
        showGuideIfNeeded();
        //同步标签数据
        RecordLabelManager.getInstance().fetchLabels();
    }

    @Override
    protected void initView() {
        super.initView();
        initViews();
        viewPager=customFindViewById(R.id.frag_riding_record_vp);
        List<Fragment> fragmentList = new ArrayList<>(4);
        pagerAdapter=new NormalFragmentPagerAdapter(getChildFragmentManager());
        Bundle b1=new Bundle();
        // DISPLAY_KEY values 1 to 4 go to pages 0 to 3 in order, matching the indices used by
        // updateTabSelection and onClick: day, week, month, total.
        b1.putInt("DISPLAY_KEY", 1);
        fragmentList.add(RecordFragment.newInstance(b1));
        Bundle b2=new Bundle();
        b2.putInt("DISPLAY_KEY", 2);
        fragmentList.add(RecordFragment.newInstance(b2));
        Bundle b3=new Bundle();
        b3.putInt("DISPLAY_KEY", 3);
        fragmentList.add(RecordFragment.newInstance(b3));
        Bundle b4=new Bundle();
        b4.putInt("DISPLAY_KEY", 4);
        fragmentList.add(RecordFragment.newInstance(b4));
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is more than the three other pages, so every page stays alive while
        // switching and none is rebuilt.
        viewPager.setOffscreenPageLimit(4);
    }

    public static RidingRecordFragment newInstance(Bundle b) {
        RidingRecordFragment f = new RidingRecordFragment();
        // A null bundle leaves the arguments unset.
        if(b!=null)
            f.setArguments(b);
        return f;
    }


    private void removePageListener(){
        if(null!=viewPager){
            viewPager.removeOnPageChangeListener(this);
            // Clearing the field makes a second call do nothing.
            viewPager=null;
        }
    }

    private void showGuideIfNeeded(){
        boolean isEvent = MoonEventManager.getInstance().isMoonEventRunning();
        // While the moon event runs, only its guide is considered, and the history guide's flag is
        // left untouched so it can still show after the event.
        if(isEvent){
            if(SharedPrefs.getBoolean(getContext(),"key_riding_moon_dis_share_guide",true)){
                // The flag defaults to true and is cleared before launching, so each guide appears
                // at most once.
                SharedPrefs.putBoolean(getContext(),"key_riding_moon_dis_share_guide",false);
                showGuideActivity(true);
            }
            return;
        }
        if(SharedPrefs.getBoolean(getContext(),"KEY_HISTORY_RECORD_GUIDE",true)){
            SharedPrefs.putBoolean(getContext(),"KEY_HISTORY_RECORD_GUIDE",false);
            showGuideActivity(false);
        }
    }

    private void bindListeners(){
        viewPager.addOnPageChangeListener(this);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        totalTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
    }

    private void initViews(){
        dayTab=customFindViewById(R.id.frag_record_data_day_tv);
        weekTab= customFindViewById(R.id.frag_record_week_tv);
        monthTab=customFindViewById(R.id.frag_record_month_tv);
        totalTab=customFindViewById(R.id.frag_record_total_tv);
        indicatorLine=customFindViewById(R.id.frag_record_indicator_line);
        // Day is page 0, the pager's initial item, so it starts selected.
        dayTab.setSelected(true);

        int width= CommonUtils.getScreenWidth(ElnetroApp.appContext);
        LinearLayout.LayoutParams indicatorParams= (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();

        // With HAS_GOOGLE the line fills a whole quarter of the screen; otherwise it is half a
        // quarter, inset by a further eighth. Example at 1080 px: the quarter is 270, giving width
        // 270 and offset 0, or width 135 and offset 67, with a step of 270 in both cases.
        if(AppFlags.HAS_GOOGLE){
            indicatorParams.width=width/4;
            indicatorOffset=0;
            indicatorWidth=indicatorParams.width;
        }else {
            int tw=width/4;
            indicatorParams.width=(int)(tw/2+0.5f);
            indicatorOffset=(int)(tw/4+0.5f);
            indicatorWidth=(int)(tw+0.5f);
        }
        indicatorLine.setLayoutParams(indicatorParams);
    }

    private void clearTabSelection(){
        dayTab.setSelected(false);
        weekTab.setSelected(false);
        totalTab.setSelected(false);
        monthTab.setSelected(false);
    }

    /**
     * All four tabs are cleared first so only one stays selected; an index outside 0 to 3 leaves
     * none selected.
     */
    private void updateTabSelection(int curIndex){
        clearTabSelection();
        switch (curIndex){
            case 0:
                dayTab.setSelected(true);
                break;
            case 1:
                weekTab.setSelected(true);
                break;
            case 2:
                monthTab.setSelected(true);
                break;
            case 3:
                totalTab.setSelected(true);
                break;
        }
    }

    private void selectTab(int index){
        // Does nothing when the index is already current, so a repeat call from a tab click or the
        // page callback changes nothing.
        if(currentPage!=index){
            viewPager.setCurrentItem(index);
            currentPage=index;
            updateTabSelection(index);
        }
    }


    private void showGuideActivity(boolean moonEvent){
        // Chooses among four images: the moon-event or history guide, each in a Chinese or
        // non-Chinese variant picked by DeviceUtils.isChineseLanguage.
        int imageRes=moonEvent?R.drawable.riding_moon_dis_share_cn:R.drawable.history_record_guide;
        if(!DeviceUtils.isChineseLanguage(getContext())){
            imageRes=moonEvent?R.drawable.riding_moon_dis_share_en:R.drawable.history_record_guide_en;
        }
        Intent intent=new Intent(getContext(), FuncGuideActivity.class);
        intent.putExtra("KEY_IMAGE_RES_ID",imageRes);
        startActivity(intent);
        // The guide slides in from the bottom; passing 0 gives the leaving screen no animation.
        getActivity().overridePendingTransition(R.anim.push_bottom_in,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Ids map to the same indices as updateTabSelection, so week is 1 and month is 2 even
            // though the cases here are listed in a different order.
            case R.id.frag_record_data_day_tv:
                selectTab(0);
                break;
            case R.id.frag_record_month_tv:
                selectTab(2);
                break;
            case R.id.frag_record_total_tv:
                selectTab(3);
                break;
            case R.id.frag_record_week_tv:
                selectTab(1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removePageListener();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position plus fraction gives the drag progress in pages, which is scaled by the step and
        // shifted by the inset. Example with step 270 and inset 67: halfway from page 1 to page 2
        // gives 270 × 1.5 + 67 = 472 px.
        float offset=indicatorWidth*(position+positionOffset)+indicatorOffset;
        indicatorLine.setTranslationX(offset);
    }

    @Override
    public void onPageSelected(int position) {
        // Sends swipes through the same path as tab clicks, so the tab highlight and currentPage
        // follow the pager.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
