/*
 * Shows a first-run guide of three inflated pages in a ViewPager, with a row of dot indicators
 * and, on the last page, a button into the home screen and an optional privacy link. initData
 * records the current app version in shared preferences, then builds the pages and binds the dots,
 * so initView must already have found mViewPager and mDotLL. Page swipes reach selectDot through
 * GuidePageListener, which moves the enabled state from the old dot to the new one. Clicks from
 * the last page's views are dispatched by view id in onClick.
 */
package com.melvivan.module.loading;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvivan.module.adpater.GuideViewPageAdapter;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.module.html.WebViewActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.pref.SharedPrefs;

import app.util3.DeviceUtils;
import util.NetworkUtils;
import app.util3.AndroidUtils;

/**
 * 引导页
 */
public class LoadingGuideActivity extends BaseActivity {
    /**
     * Used only as the tag of the debug log written after the pager is set up.
     */
    public final String TAG = "LoadingGuideActivity";

    private ViewPager mViewPager;
    List<View> pageViews; // Used to hold 3 pages
    private LinearLayout mDotLL; // For 3 dots indicator
    private ImageView[] mDots; // Dots for guide pages
    private int mCurrentIndex; // Current pages index
    private TextView launchBtn;
    private GuideViewPageAdapter adapter;

    /**
     * One layout per guide page, and its length also sets the number of dots; the last layout must
     * contain launch_ride, which is looked up without a null check, while privacy_tv is optional.
     */
    private static final int[] pageLayouts = {
            R.layout.demo_percent_fir,
            R.layout.demo_percent_sec,
            R.layout.demo_percent_thr
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_loading_guide;
    }

    @Override
    protected boolean isHandleClipData() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPager = customFindViewById(R.id.vp_guide);
        mDotLL = customFindViewById(R.id.loading_dot_ll);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            String appVersion = AndroidUtils.getAppVersionName(getApplicationContext());
            // Stored under KEY_LAST_VERSION; if the version name lookup throws, the value is not
            // stored but the pages are still built.
            SharedPrefs.putString(getApplicationContext(), "KEY_LAST_VERSION", appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initPages();
        initDots();
    }

    protected void initPages(){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        pageViews = new ArrayList<>();
        for(int index = 0; index < pageLayouts.length; ++index){
            // Inflated with no parent because GuideViewPageAdapter receives the finished views and
            // the pager attaches them later.
            View view = layoutInflater.inflate(pageLayouts[index],null);
            // Only the final page gets click listeners, so the guide can be left only from its
            // last page.
            if(index == pageLayouts.length - 1){
                launchBtn = view.findViewById(R.id.launch_ride);
                launchBtn.setOnClickListener(this);
                launchBtn.setTag("launch");

                TextView privacyTv = view.findViewById(R.id.privacy_tv);
                if(privacyTv != null) privacyTv.setOnClickListener(this);
            }
            pageViews.add(view);
        }
        adapter = new GuideViewPageAdapter(pageViews); // initial instance of adapter
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new GuidePageListener());
        Log.d(TAG, "initViewPager: " + pageViews);
    }

    /**
     * Enables the dot at index, disables the one at mCurrentIndex and records the new index; for
     * example, moving from page 0 to page 2 enables mDots[2], disables mDots[0] and sets
     * mCurrentIndex to 2, while reselecting the current index changes nothing.
     */
    private void selectDot(int index){
        if(index >= 0 && index <= pageLayouts.length && mCurrentIndex != index){
            mDots[index].setEnabled(true);
            mDots[mCurrentIndex].setEnabled(false);
            mCurrentIndex = index;
        }
    }

    private class GuidePageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    protected void initDots(){
        mDots = new ImageView[pageLayouts.length];
        // Initialize the point(of dotLayout), the first one is selected
        for(int i = 0; i < pageLayouts.length;i++){
            // Dots are not created here but taken from existing children of mDotLL, so the layout
            // needs at least one ImageView child per page, in page order.
            mDots[i] = (ImageView)mDotLL.getChildAt(i);
            mDots[i].setEnabled(false);// set unselected state at starting
            // The Integer tag is the page index that the final branch of onClick reads back.
            mDots[i].setTag(i);
        }
        mCurrentIndex = 0;
        // Page 0 is the one the pager shows first, so its dot starts as the only enabled one.
        mDots[mCurrentIndex].setEnabled(true); // set the first one selected state
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.launch_ride){
            // finish removes the guide from the back stack, so pressing back in the home screen
            // does not return here.
            startActivityWithAnim(new Intent(this,HomeActivity.class));
            finish();
        }else if(id == R.id.privacy_tv){
            // Without a network connection only a toast is shown and no web page is opened.
            if(NetworkUtils.isNetworkConnected(getApplicationContext())){
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                String url;
                // The locale picks which page is loaded; both branches set the same extra, so only
                // the url differs.
                if (DeviceUtils.isChinaLocale(this)) {
                    intent.putExtra("KEY_START_FROM_WEB_VIEW",true);
                    url = "https://resources.example/app/Privacy_policy/privacy_cn.html";
                }else{
                    intent.putExtra("KEY_START_FROM_WEB_VIEW",true);
                    url = "https://resources.example/html/introduction.html";
                }
                intent.putExtra("url",url);
                startActivityWithAnim(intent);
            }else{
                toast(getString(R.string.net_is_not_open));
            }
        }else{
            // Any other clicked view is read as carrying an Integer page index, the kind of tag
            // initDots stores on each dot.
            int index = (int)v.getTag();
            selectDot(index);
        }
    }
}
