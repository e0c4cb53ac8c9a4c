/*
 * Shows a three-page swipeable guide with a row of indicator dots, and stores the app version code
 * in preferences under KEY_LAST_VERSION. initPage finds the ViewPager and the dot row, and
 * initData then builds the pages and binds the dots, so it relies on those views already being
 * found. Page swipes and dot taps both go through selectPage, which enables the new dot and
 * disables the old one. The last page carries an enter button that opens HomeActivity and closes
 * the guide, plus an optional about link that opens a localized guide page in WebViewActivity.
 */
package com.elnoto.module.loading;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import lib.base.prefs.PreferenceUtils;
import lib.base.util.LanguageUtils;
import lib.base.util.NetworkUtils;
import lib.base.util.SystemUtils;

import com.elnoto.R;
import com.elnoto.ui.adapter.PagesAdapter;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.home.HomeActivity;
import com.elnoto.module.html.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: APP 启动引导页
 */
public class LoadingGuideActivity extends BaseActivity {
    public final String TAG = "LoadingGuideActivity";
    private TextView enterButton;

    private static final int[] pageLayouts = {
            R.layout.guide_view_1,
            R.layout.guide_view_2,
            R.layout.guide_view_3
    };

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    List<View> pageViews;
    private PagesAdapter pagesAdapter;

    /**
     * Index of the page whose dot is enabled. selectPage ignores a call for this same index;
     * moving from 0 to 2 enables dot 2, disables dot 0 and sets this to 2.
     */
    private int currentPage;

    //选择页面
    private void selectPage(int selectPageIndex) {
        //只处理 当前页面合法 并且 当前页面和点击page不一致的情况！
        if (selectPageIndex >= 0 && selectPageIndex <= pageLayouts.length && currentPage != selectPageIndex) {
            //设置新页面成为选中状态
            indicators[selectPageIndex].setEnabled(true);
            //设置之前页面成为未选中状态
            indicators[currentPage].setEnabled(false);
            //记录当前页面index
            currentPage = selectPageIndex;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // If the package lookup fails, only the stack trace is printed and the guide still
            // loads without storing a version.
            int versionCode = SystemUtils.getVersionCode(getApplicationContext());
            //写入本地版本号
            PreferenceUtils.put(getApplicationContext(), "KEY_LAST_VERSION", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        loadAlarmValues();
        getTitleText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initPage() {
        super.initPage();
        viewPager = findViewOf(R.id.vp_pages);
        indicatorLayout = findViewOf(R.id.ll_indicator);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_enter) {
            Intent intent = new Intent(this, HomeActivity.class);
            launchIntent(intent);
            finish();
        } else if (v.getId() == R.id.tv_about) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                String url;
                // Chinese locales get the _cn page, all others the _en page.
                if (LanguageUtils.isChinese(this)) {
                    url = "https://resources.example/html/app_guide_cn.html";
                } else {
                    url = "https://resources.example/html/app_guide_en.html";
                }
                // KEY_START_FROM_WEB_VIEW makes WebViewActivity load this url as is, without
                // appending language and token.
                intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                intent.putExtra("url", url);
                launchIntent(intent);
            } else {
                // Without a network no page is opened; only a toast is shown.
                showToast(getString(R.string.fcm_get_fcm_id_failed));
            }

        } else {
            // Any other click comes from an indicator dot, whose Integer index tag is set in
            // getTitleText. The enter button's String tag is never cast here because its id is
            // matched first.
            int position = (Integer) v.getTag();
            selectPage(position);
        }
    }


    /**
     * Takes the first three children of the indicator row as the dots, so the layout must hold at
     * least that many.
     */
    protected void getTitleText() {
        //获取页面数量
        int size = pageLayouts.length;
        //创建 ImageView 数组
        indicators = new ImageView[size];
        //绑定数据
        for (int i = 0; i < indicators.length; i++) {
            //设置页面指示
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            // Every dot starts disabled and tagged with its index; dot 0 is then enabled to match
            // the first page.
            indicators[i].setEnabled(false);
            indicators[i].setTag(i);
        }
        currentPage = 0;
        indicators[currentPage].setEnabled(true);
    }

    /**
     * Inflates one view per guide layout and gives them to PagesAdapter in the same order, so page
     * position i matches dot i.
     */
    protected void loadAlarmValues() {
        //创建各页面的View
        pageViews = new ArrayList<>();
        //绑定数据
        for (int i = 0; i < pageLayouts.length; i++) {
            //获取layout布局 导入的是普通布局文件 不加入根节点
            View view = LayoutInflater.from(this).inflate(pageLayouts[i], null);
            //判断最后一页面
            if (i == pageLayouts.length - 1) {
                // Only the last page is expected to hold tv_enter, and its clicks go to this
                // activity's onClick.
                enterButton = view.findViewById(R.id.tv_enter);
                enterButton.setOnClickListener(this);
                enterButton.setTag("launch");
                TextView about = view.findViewById(R.id.tv_about);
                // The about link is optional in the layout, so it is wired only when found.
                if (about != null) about.setOnClickListener(this);
            }
            pageViews.add(view);
        }
        pagesAdapter = new PagesAdapter(pageViews);
        viewPager.setAdapter(pagesAdapter);
        // Swipes report the selected position to selectPage so the dots follow the pager.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        Log.d(TAG, "initViewPager: " + pageViews);
    }

    /**
     * ViewPage监听器 实现 OnPageChangeListener 接口 并填充对应事件
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //空实现
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //空实现
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position);
        }
    }
}
