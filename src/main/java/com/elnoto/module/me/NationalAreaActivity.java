/*
 * Shows a country list with a letter side bar and marks the country whose zone matches the
 * COUNTRY_CODE extra. initPage starts a HandlerThread and initData posts loadCountries to it, so
 * the list is read off the UI thread and the adapter is then built back on the UI thread. Touching
 * a letter scrolls the list to it, and scrolling highlights the first visible item's pinyin
 * letter. onDestroy drops pending work and quits the thread.
 */
package com.elnoto.module.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.widget.ContactSideBar;
import com.elnoto.R;
import com.elnoto.entities.CountryBean;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.ui.adapter.CountryAdapter;

import java.util.ArrayList;

import base.common.utils.CountryUtils;
import base.common.utils.Logger;

public class NationalAreaActivity extends BaseActivity {
    ContactSideBar sideBar;
    RecyclerView countryList;
    ArrayList<CountryBean> countries;
    String countryCode;
    CountryAdapter countryAdapter;
    private Handler mHandler;
    Logger log = new Logger("NationalAreaActivity");
    private HandlerThread workerThread;
    /**
     * Runs on every scroll and indexes countries by the first visible position, so it relies on
     * the list having been loaded before the user scrolls.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            sideBar.setChoose(countries.get(position).getFirstPinyin(), true);
        }
    };

    private void startWorkerThread() {
        workerThread = new HandlerThread("NationalAreaActivity");
        workerThread.start();
        // Tasks posted here run on the worker looper, off the UI thread.
        mHandler = new Handler(workerThread.getLooper());
    }

    private void bindListeners() {
        sideBar.setOnTouchingLetterChangedListener(new ContactSideBar.onTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Letter touches before the adapter exists are ignored.
                if (countryAdapter == null)
                    return;
                // The adapter finds the index for the letter; offset 0 places that item at the top
                // of the list.
                int index = countryAdapter.getScrollIndexByContent(s, countries);
                LinearLayoutManager rvCountryListMan = (LinearLayoutManager) countryList.getLayoutManager();
                if (rvCountryListMan != null)
                    rvCountryListMan.scrollToPositionWithOffset(index, 0);
            }
        });
        countryList.addOnScrollListener(scrollListener);
    }

    @Override
    protected void initViews() {
        ImageView showLeft = (ImageView) findViewOf(R.id.title_left_image1);
        showLeft.setImageResource(R.drawable.ic_return);
        TextView title = (TextView) findViewOf(R.id.title_text);
        title.setText(getString(R.string.ActivityTypeSelectFragment_Title));
        showLeft.setOnClickListener(v -> finish());
    }

    final void loadCountries() {
        // Runs on the worker thread; a null or empty result leaves the list without an adapter.
        countries = CountryUtils.getCountries(getApplicationContext());
        if (countries != null && countries.size() > 0)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Selection and adapter setup run on the UI thread, the only thread allowed to
                    // touch views.
                    int selectedIndex = findCountryIndex(countries);
                    countries.get(selectedIndex).setIsSelect(true);
                    countryAdapter = new CountryAdapter(NationalAreaActivity.this, countries);
                    countryList.setAdapter(countryAdapter);
                }
            });
    }

    @Override
    protected void initData() {
        countryList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // If initPage has not started the worker, nothing is posted and the list stays empty.
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadCountries();
                }
            });
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countryList.removeOnScrollListener(scrollListener);
        if (mHandler != null) {
            // Pending loads are removed first; quitSafely then ends the looper after the work
            // already due.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country;
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        startWorkerThread();
        countryList = (RecyclerView) findViewOf(R.id.countryList);
        sideBar = (ContactSideBar) findViewOf(R.id.sideBar);
        sideBar.setChooseLight(false);
    }

    private int findCountryIndex(ArrayList<CountryBean> countries) {
        int selectedIndex = 0;
        // Defaults to 0, the first country, when there are no extras or no zone matches; a null
        // code matches nothing because equals(null) is false.
        int index, size = countries.size();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String code = bundle.getString("COUNTRY_CODE");
            log.debug("code = " + code);
            for (index = 0; index < size; index++) {
                if (countries.get(index).getZone().equals(code)) {
                    selectedIndex = index;
                    break;
                }
            }
        }
        return selectedIndex;
    }
}
