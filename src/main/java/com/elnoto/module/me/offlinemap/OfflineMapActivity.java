/*
 * Lists downloadable offline maps from the AMap OfflineMapManager as an expandable province list
 * with a search box. initData binds the clear-button and search listeners, creates the manager
 * with this activity as its download listener, starts a background HandlerThread and posts
 * PostLoadTask to it. buildProvinceList regroups the manager's provinces into provinceList, fills
 * cityIndexMap with each city name's group index and posts a NotifyAdapterTask to the main-thread
 * mHandler. Download and remove callbacks refresh the adapter, and expandedGroup tracks the last
 * expanded group so it can be collapsed again.
 */
package com.elnoto.module.me.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.utils.Logger;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.elnoto.R;
import com.elnoto.ui.adapter.OfflineMapListAdapter;
import com.elnoto.module.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapActivity extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener {

    private Logger logger = new Logger("OfflineMapActivity");
    ImageView clearButton;
    AutoCompleteTextView searchView;
    ExpandableListView listView;
    OfflineMapListAdapter adapter;
    private InputMethodManager inputMethodManager;
    OfflineMapManager offlineMapManager;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity;
     * notifyAdapterChanged posts through it and onDestroy nulls it.
     */
    private Handler mHandler = new Handler();
    List<OfflineMapProvince> provinceList = new ArrayList<>();

    private HandlerThread workerThread;
    private Handler workHandler;

    private TextWatcher searchWatcher = new SearchTextWatcher(this);
    /**
     * Maps a city name to the index of its group in provinceList; indexCities creates it lazily.
     */
    Map<String, Integer> cityIndexMap;
    /**
     * -1 means no group is tracked as expanded.
     */
    private int expandedGroup = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_map;
    }

    @Override
    protected void initViews() {
        ImageView backButton = findViewOf(R.id.iv_header_bar_back);
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.drawable.selector_back);
        TextView offlineMapButton = findViewOf(R.id.tv_header_bar_title);
        offlineMapButton.setText(getString(R.string.me_menu_offline_map));

    }

    @Override
    protected void initData() {
        // bindListeners uses clearButton and searchView, which are found in initPage, and
        // postLoadTask needs workHandler from startWorkerThread, so this order must hold.
        bindListeners();
        createOfflineMapManager();
        startWorkerThread();
        postLoadTask();
    }

    private void indexAllCities() {
        // Each province's position in provinceList is its group index, including the three built
        // groups at 0 to 2.
        if (provinceList != null && provinceList.size() > 0) {
            for (int i = 0; i < provinceList.size(); i++) {
                OfflineMapProvince province = provinceList.get(i);
                indexCities(province.getCityList(), i);
            }
        }
    }

    private void postLoadTask() {
        workHandler.post(new PostLoadTask(this));
    }

    @Override
    public void onCheckUpdate(boolean b, String s) {
        logger.debug("onCheckUpdate ===b=" + b + "; s ==" + s);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_bar_back:
                onBackPressed();
                break;

            // Clearing the text goes through searchWatcher like any other edit.
            case R.id.iv_header_bar_clear:
                searchView.setText("");
                break;
        }
    }

    /**
     * Pending UI and worker tasks are dropped before the worker quits. quitSafely then lets a task
     * that is already running finish, and join waits for it before the manager and the list go.
     * Nulling mHandler makes a later notifyAdapterChanged a no-op.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (workerThread != null) {
            workerThread.quitSafely();
            try {
                workerThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            workerThread = null;
        }
        if (offlineMapManager != null) {
            offlineMapManager.destroy();
        }
        searchView.removeTextChangedListener(searchWatcher);
        provinceList.clear();
        provinceList = null;

        if (cityIndexMap != null) {
            cityIndexMap.clear();
            cityIndexMap = null;
        }
    }

    @Override
    public void onDownload(int i, int i1, String s) {
        logger.debug("onDownload ===i="+ i+";i1=="+i1+"; s ==" + s);
        // Code 101 shows a network-failure toast and calls pause on the manager; every callback,
        // whatever its code, then refreshes the adapter.
        if (i == 101) {
            showToast(getString(R.string.offline_map_network_failure));
            offlineMapManager.pause();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Clears the record only when the collapsed group is the one last expanded.
        if (expandedGroup == groupPosition) {
            expandedGroup = -1;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        logger.debug("onGroupExpand ===" + groupPosition);
        expandedGroup = groupPosition;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the click to the list, so it expands or collapses the group as
        // usual.
        return false;
    }

    @Override
    public void onRemove(boolean b, String s, String s1) {
        logger.debug("onRemove ===b=" + b + "; s ==" + s + "; s1 ==" + s1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        clearButton = findViewOf(R.id.iv_header_bar_clear);
        searchView = findViewOf(R.id.actv_header_bar_search);
        clearButton.setVisibility(View.GONE);
        setupSearchHint();
        listView = findViewOf(R.id.el_offline_map_list);
    }

    private void startWorkerThread() {
        workerThread = new HandlerThread("OfflineMap", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        // The handler runs posted tasks on the worker's looper, so the thread must be started
        // before getLooper is called here.
        workHandler = new Handler(workerThread.getLooper());
    }

    private void notifyAdapterChanged() {
        if (mHandler != null) {
            mHandler.post(new NotifyAdapterTask(this));
        }
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchView.addTextChangedListener(searchWatcher);
        searchView.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    final void collapseExpandedGroup() {
        // Acts on the group recorded by onGroupExpand, and only if the list still shows that group
        // expanded.
        if (listView.isGroupExpanded(expandedGroup)) {
            listView.collapseGroup(expandedGroup);
        }
    }

    private void indexCities(ArrayList<OfflineMapCity> cities, int provinceIndex) {
        if (cityIndexMap == null) {
            cityIndexMap = new HashMap<>();
        }
        // HashMap.put overwrites, so a city name found under two provinces keeps the later index;
        // a null or empty list adds nothing.
        if (cities != null && cities.size() > 0) {
            for (OfflineMapCity city : cities) {
                cityIndexMap.put(city.getCity(), provinceIndex);
            }
        }
    }

    final void buildProvinceList() {
        // Example: a province with five cities is appended after the three built groups, and so is
        // a province with no cities, because only a size of exactly 1 is regrouped.
        ArrayList<OfflineMapProvince> allProvinceList = offlineMapManager.getOfflineMapProvinceList();
        // the first three slots hold the groups built from single-city provinces
        provinceList.add(null);
        provinceList.add(null);
        provinceList.add(null);
        ArrayList<OfflineMapCity> mainLandCities = new ArrayList<>();
        ArrayList<OfflineMapCity> hkAndMoCities = new ArrayList<>();
        ArrayList<OfflineMapCity> otherCountryCities = new ArrayList<>();
        for (int i = 0; i < allProvinceList.size(); i++) {
            OfflineMapProvince province = allProvinceList.get(i);
            if (province.getCityList().size() != 1) {
                provinceList.add(province);
            } else {
                String code = province.getProvinceCode();
                // Single-city provinces are sorted by a substring match on the province code. A
                // code containing 810000 or 820000 goes to slot 2, one containing 100000 goes to
                // slot 0, and any other goes to the mainland group at slot 1.
                if (code.contains("810000") || code.contains("820000")) {
                    hkAndMoCities.addAll(province.getCityList());
                } else if (code.contains("100000")) {
                    otherCountryCities.addAll(province.getCityList());
                } else {
                    mainLandCities.addAll(province.getCityList());
                }
            }
        }
        // The three set calls replace the null placeholders, so slot 0 holds the other-country
        // group, slot 1 the mainland group and slot 2 the hkAndMo group.
        OfflineMapProvince otherCountryData = new OfflineMapProvince();
        otherCountryData.setProvinceName(getString(R.string.offline_map_country_other));
        otherCountryData.setCityList(otherCountryCities);
        provinceList.set(0, otherCountryData);
        OfflineMapProvince mainLandProvince = new OfflineMapProvince();
        mainLandProvince.setProvinceName(getString(R.string.offline_map_internal));
        mainLandProvince.setCityList(mainLandCities);
        provinceList.set(1, mainLandProvince);
        OfflineMapProvince hkAndMoProvince = new OfflineMapProvince();
        hkAndMoProvince.setProvinceName(getString(R.string.offline_map_hkmotw));
        hkAndMoProvince.setCityList(hkAndMoCities);
        provinceList.set(2, hkAndMoProvince);

        // Indexing runs after the slots are filled, so the cities in the built groups map to 0, 1
        // or 2 rather than to their original provinces.
        indexAllCities();
        notifyAdapterChanged();
    }


    private void setupSearchHint() {
        SpannableString s = new SpannableString(getString(R.string.offline_map_search_hint));
        // The hint is sized at 13 in dip units across the whole string.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        s.setSpan(ass, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchView.setHint(s);
    }

    private void createOfflineMapManager() {
        // The application context is passed while this activity is the listener, so onDownload,
        // onRemove and onCheckUpdate receive the manager's callbacks until onDestroy destroys it.
        offlineMapManager = new OfflineMapManager(getApplicationContext(), this);
    }

    public void hideKeyboard(View v) {
        // Skipped when v is null or when the window's soft input mode equals
        // SOFT_INPUT_STATE_HIDDEN.
        if (getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && v != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // The mode is switched to SOFT_INPUT_ADJUST_RESIZE before hiding, so later calls no
            // longer meet the STATE_HIDDEN check and hide the keyboard again.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
